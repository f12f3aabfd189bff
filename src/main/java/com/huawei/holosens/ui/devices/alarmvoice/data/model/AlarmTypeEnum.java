/*
 * Lists the supported alarm types, each with a numeric code, a lowercase English key, a Chinese
 * label, an icon resource and a classification group: INTELLIGENT, CROWD or FACE. A static block
 * runs once when the class loads and indexes every constant by English key, by code and by
 * classification; the static lookups only read those maps afterwards. Lookups by code or key
 * return null for unknown values, and getAlarmTypesByEn widens one matched type to every type in
 * its classification.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public enum AlarmTypeEnum {
    /*
    0x00cc，204，越线检测
     */
    CROSS_LINE_DETECTION(204, "cross_line_detection", "越线检测", R.mipmap.ic_over_line_alarm, "INTELLIGENT"),
    /*
    0x00c8，200，区域入侵
     */
    INTRUSION_DETECTION(200, "intrusion_detection", "区域入侵", R.mipmap.ic_region_invasion_alarm, "INTELLIGENT"),
    /*
    0x00ca，202，区域进入
     */
    REGIONAL_IN(202, "regional_in", "区域进入", R.mipmap.ic_region_in_alarm, "INTELLIGENT"),
    /*
    0x00cb，203，区域离开
     */
    REGIONAL_LEAVE(203, "regional_leave", "区域离开", R.mipmap.ic_region_out_alarm, "INTELLIGENT"),
    /*
    0x00cd，205，快速移动
     */
    FAST_MOVING(205, "fast_moving", "快速移动", R.mipmap.ic_fast_move_alarm, "INTELLIGENT"),
    /*
    0x00c9，201，徘徊检测
     */
    LOITERING_DETECTION(201, "loitering_detection", "徘徊检测", R.mipmap.ic_linger_alarm, "INTELLIGENT"),
    /*
    0x00cf，207，物品遗留
     */
    ITEMS_LEFT(207, "items_left", "物品遗留", R.mipmap.ic_abandon_alarm, "INTELLIGENT"),
    /*
    0x00d0，208，物品移走
     */
    ITEMS_REMOVED(208, "items_removed", "物品移走", R.mipmap.ic_removed_alarm, "INTELLIGENT"),
    /*
    0x00ce，206，电瓶车检测
     */
    ELECTRIC_BICYCLE_DETECTION(206, "electric_bicycle_detection", "电瓶车检测", R.mipmap.ic_electric_bicycle_alarm, "INTELLIGENT"),

    /*
    0x0066，102，客流统计
     */
    LINE_CROSSING_STATISTICS(102, "line_crossing_statistics", "客流统计", R.mipmap.ic_over_line_statistics, "CROWD"),
    /*
    0x0064，100，排队长度
     */
    QUEUE_LENGTH(100, "queue_length", "排队长度", R.mipmap.ic_people_queue_alarm, "CROWD"),
    /*
    0x0065，101，区域人数统计
     */
    REGIONAL_POPULATION_STATISTICS(101, "regional_population_statistics", "区域人数统计", R.mipmap.ic_region_headcount_alarm, "CROWD"),
    /*
    0x0067，103，人员离岗
     */
    LEAVE_STATION_DETECTION(103, "leave_station_detection", "人员离岗", R.mipmap.ic_people_leave_station_alarm, "CROWD"),

    /*
    目标口罩检测
     */
    FACE_MASK_DETECTION(300, "face_mask_detection", "目标口罩检测", R.mipmap.ic_mask_alarm, "FACE");

    /**
     * All three maps are filled only in the static initializer and only read afterwards, so their
     * contents stay fixed once the class is initialized.
     */
    private static final Map<String, AlarmTypeEnum> EN_KEY_MAP = new HashMap<>();
    private static final Map<Integer, AlarmTypeEnum> CODE_KEY_MAP = new HashMap<>();
    /**
     * Each list keeps the enum declaration order; for example, CROWD holds
     * LINE_CROSSING_STATISTICS, QUEUE_LENGTH, REGIONAL_POPULATION_STATISTICS and
     * LEAVE_STATION_DETECTION, in that order.
     */
    private static final Map<String, List<AlarmTypeEnum>> CLA_KEY_ALARM_TYPES = new HashMap<>();
    /**
     * Boxed Integer, while CODE_KEY_MAP autoboxes the int passed to getAlarmTypeByCode, so the
     * lookup matches by value through Integer.equals.
     */
    private Integer alarmTypeCode;
    private String contentEn;
    private String contentCn;
    private int imgRes;
    private String classification;

    AlarmTypeEnum(int alarmTypeCode, String contentEn, String contentCn, int imgRes, String classification) {
        this.alarmTypeCode = alarmTypeCode;
        this.contentEn = contentEn;
        this.contentCn = contentCn;
        this.imgRes = imgRes;
        this.classification = classification;
    }

    static {
        // values() returns the constants in declaration order, and this block runs only after they
        // are all constructed, so every field is set by the time it is read. A repeated code or
        // key would overwrite the earlier map entry; the codes and keys declared here are all
        // distinct.
        for (AlarmTypeEnum alarmTypeEnum : AlarmTypeEnum.values()) {
            //英文名为键存入map
            EN_KEY_MAP.put(alarmTypeEnum.contentEn, alarmTypeEnum);
            //code为键存入map
            CODE_KEY_MAP.put(alarmTypeEnum.alarmTypeCode, alarmTypeEnum);
            Timber.d(alarmTypeEnum.getContentEn());
            //报警类别存入map
            if (CLA_KEY_ALARM_TYPES.containsKey(alarmTypeEnum.classification)) {
                Timber.d("containsKey %s", alarmTypeEnum.getContentEn());
                CLA_KEY_ALARM_TYPES.get(alarmTypeEnum.classification).add(alarmTypeEnum);
            } else {
                List<AlarmTypeEnum> alarmTypeEnumList = new ArrayList<>();
                alarmTypeEnumList.add(alarmTypeEnum);
                Timber.d("not containsKey %s", alarmTypeEnum.getContentEn());
                CLA_KEY_ALARM_TYPES.put(alarmTypeEnum.classification, alarmTypeEnumList);
            }
        }
    }

    /**
     * Returns null for any classification that no constant uses. The match is case-sensitive,
     * unlike getAlarmTypeByEn.
     */
    public static List<AlarmTypeEnum> getAlarmTypeByCla(String classification) {
        return CLA_KEY_ALARM_TYPES.get(classification);
    }

    /**
     * 根据code取出报警类型
     */
    public static AlarmTypeEnum getAlarmTypeByCode(int code) {
        return CODE_KEY_MAP.get(code);
    }

    /**
     * 根据英文名取出报警类型
     */
    public static AlarmTypeEnum getAlarmTypeByEn(String enName) {
        // Lowercases the name with Locale.ROOT before the lookup, so "FAST_MOVING" and
        // "fast_moving" both find FAST_MOVING. A null name throws NullPointerException.
        return EN_KEY_MAP.get(enName.toLowerCase(Locale.ROOT));
    }

    /**
     * Example: "queue_length" resolves to QUEUE_LENGTH, and its classification CROWD yields the
     * four CROWD types in declaration order.
     */
    public static List<AlarmTypeEnum> getAlarmTypesByEn(String enName) {
        AlarmTypeEnum alarmTypeByEn = getAlarmTypeByEn(enName);
        // An unknown name makes alarmTypeByEn null, so null is returned.
        if (alarmTypeByEn == null) {
            return null;
        }
        return CLA_KEY_ALARM_TYPES.get(alarmTypeByEn.getClassification());
    }

    public Integer getAlarmTypeCode() {
        return alarmTypeCode;
    }

    public String getClassification() {
        return classification;
    }

    public String getContentCn() {
        return contentCn;
    }

    public String getContentEn() {
        return contentEn;
    }

    public int getImgRes() {
        return imgRes;
    }
}
