/*
 * Defines the string keys of the perimeter alarm types and a source-only annotation that limits
 * String parameters to those keys. It also builds a map from each key to its localized display
 * name and provides getAlarmType, which turns a key into a numeric type code. The map and the
 * switch cover the same ten keys. A new type must therefore be added to the constants, the
 * @StringDef list, the map and the switch together.
 */
package com.huawei.holosens.data.model;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class PerimeterConst {
    public static final String LINE = "line";
    public static final String INTRUSION = "intrusion";
    public static final String IN = "in";
    public static final String OUT = "out";
    public static final String FAST_MOVE = "fastmove";
    public static final String LINGER = "linger";
    public static final String ITEMS_LEFT = "items_left_detection_get";
    public static final String ITEMS_REMOVED = "items_removed_detection_get";
    public static final String ELECTRIC_BICYCLE = "electric_bicycle_detection_get";
    public static final String PARKING_DETECT = "parking";
    /**
     * Because of SOURCE retention, the check is for tooling only and is absent at runtime, so
     * runtime code must still cope with other strings, as the default branch in getAlarmType does.
     */
    @StringDef(value = {
            LINE,
            INTRUSION,
            IN,
            OUT,
            FAST_MOVE,
            LINGER,
            ITEMS_LEFT,
            ITEMS_REMOVED,
            ELECTRIC_BICYCLE,
            PARKING_DETECT
    })
    /**
     * {line: "越线检测", intrusion: "区域入侵", in: "区域进入", out: "区域离开",
     * fastmove: "快速移动", linger: "徘徊检测",
     * items_left_detection_get: "物品遗留",
     * items_removed_detection_get: "物品遗失",
     * electric_bicycle_detection_get: "电动车检测",
     * parking: "停车检测"}
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PerimeterType {
    }

    /**
     * Filled once, in the initializer of an anonymous HashMap subclass, when the class is first
     * loaded. The stored values are the strings ResUtils returns at that moment, and later lookups
     * do not fetch them again.
     */
    public static final Map<String, String> PERIMETER_TYPES_MAP = new HashMap<String, String>() {{
        put(LINE, ResUtils.getString(R.string.alarm_setting_perimeter_yuexianjiance));
        put(INTRUSION, ResUtils.getString(R.string.alarm_setting_perimeter_quyuruqin));
        put(IN, ResUtils.getString(R.string.alarm_setting_perimeter_quyujinru));
        put(OUT, ResUtils.getString(R.string.alarm_setting_perimeter_quyulikai));
        put(FAST_MOVE, ResUtils.getString(R.string.alarm_setting_perimeter_kuaisuyidong));
        put(LINGER, ResUtils.getString(R.string.alarm_setting_perimeter_paihuaijiance));
        put(ITEMS_LEFT, ResUtils.getString(R.string.alarm_setting_perimeter_left));
        put(ITEMS_REMOVED, ResUtils.getString(R.string.alarm_setting_perimeter_remove));
        put(ELECTRIC_BICYCLE, ResUtils.getString(R.string.alarm_setting_perimeter_ele_bicycle));
        put(PARKING_DETECT, ResUtils.getString(R.string.alarm_setting_perimeter_parking));
    }};

    /**
     * @param option 报警类型,对应 PerimeterType中的各常量
     * @return 报警类型编号, 未知时为 -1
     */
    public static int getAlarmType(String option) {
        // Null and empty input both return -1 here; a switch on a null String would otherwise
        // throw NullPointerException.
        if (TextUtils.isEmpty(option)) {
            return -1;
        }
        // Codes follow their own order, not the declaration order: IN is declared third but maps
        // to 5, and LINGER maps to 2. Any unmatched string, including a different letter case such
        // as "LINE", falls to -1.
        return switch (option) {
            case LINE -> 0;// 越线
            case INTRUSION -> 1;// 区域入侵
            case LINGER -> 2;// 徘徊
            case ITEMS_LEFT -> 3;// 遗留
            case ITEMS_REMOVED -> 4;// 遗失
            case IN -> 5;// 进入
            case OUT -> 6;// 离开
            case FAST_MOVE -> 7;// 快速移动
            case ELECTRIC_BICYCLE -> 8;
            case PARKING_DETECT -> 9;
            default -> -1;// 未知
        };
    }
}
