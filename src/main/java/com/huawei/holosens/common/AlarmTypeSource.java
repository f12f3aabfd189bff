/*
 * Builds a fixed catalogue of alarm types once and answers lookups against it. The enum's single
 * constant runs init() from its constructor. init() zips five index-aligned arrays into
 * AlarmTypeBean objects, kept both in array order and in a map keyed by the alarm type string. The
 * lookup methods read that map and fall back to defaults for unmapped keys. The tab filter walks
 * the ordered list and also checks the system-type list. The fields are assigned only in init, and
 * the list and map are handed out only through views that cannot be changed in size.
 */
package com.huawei.holosens.common;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 告警类型
 */
public enum AlarmTypeSource {
    /**
     * Sole constant; the JVM creates it when the enum class is first initialized, so the
     * constructor and init run once and their writes are visible to every thread that later reads
     * INSTANCE.
     */
    INSTANCE;

    /**
     * Nineteen types accepted by containsAlarmRecordType, each of them also a key of
     * mAlarmTypeMap; the set itself is never returned.
     */
    private Set<String> mAlarmRecordType;

    /**
     * Beans in array order, 30 of them; getAlarmTypesFromTag keeps this order in its output, while
     * mAlarmTypeMap holds the same beans keyed by type and its "unknown" entry is the lookup
     * fallback.
     */
    private List<AlarmTypeBean> mAlarmTypeList;
    private Map<String, AlarmTypeBean> mAlarmTypeMap;
    private List<String> mSystemAlarmTypes;

    AlarmTypeSource() {
        init();
    }

    private void init() {
        mAlarmRecordType = new HashSet<>(Arrays.asList(
                "over_line_alarm", "region_invasion_alarm",
                "region_in_alarm", "region_out_alarm",
                "motion_detection", "human_detection",
                "linger_alarm", "abandon_alarm",
                "removed_alarm", "fast_move_alarm",
                "electric_bicycle_alarm", "io_event",
                "people_leave_station_alarm", "people_queue_alarm",
                "mask_alarm", "thirdparty_intelligent",
                "people_count_region_alarm", "people_count_line_alarm",
                "face_alarm"));

        // 注意，这里创建数组是为了描述对齐
        int[] imgResIds = new int[]{
                R.mipmap.ic_over_line_alarm, R.mipmap.ic_region_invasion_alarm,
                R.mipmap.ic_region_in_alarm, R.mipmap.ic_region_out_alarm,
                R.mipmap.ic_motion_detection, R.mipmap.ic_motion_detection,
                R.mipmap.ic_linger_alarm, R.mipmap.ic_abandon_alarm,
                R.mipmap.ic_removed_alarm, R.mipmap.ic_fast_move_alarm,
                R.mipmap.ic_electric_bicycle_alarm, R.mipmap.icon_perimeter,
                R.mipmap.ic_io_event, R.mipmap.ic_people_leave_station_alarm,
                R.mipmap.ic_people_queue_alarm, R.mipmap.icon_area_count,
                R.mipmap.icon_line_count, R.mipmap.icon_target_detection,
                R.mipmap.icon_stranger, R.mipmap.ic_mask_alarm,
                R.mipmap.icon_blacklist, R.mipmap.icon_high_freq,
                R.mipmap.icon_device_offline, R.mipmap.icon_channel_offline,
                R.mipmap.icon_disk_failure, R.mipmap.icon_record_lost,
                R.mipmap.ic_io_event, R.mipmap.icon_upgrade_succeed,
                R.mipmap.icon_upgrade_failed, R.mipmap.icon_thrid_party};

        // All five arrays must keep the same length and stay aligned by index, because entry i of
        // each one describes a single type. For example, index 5 is human_detection, named 人形移动侦测,
        // classified INTELLIGENT and intelligen_alarm, and drawn with the motion-detection icon.
        // The loop takes its bound from imgResIds, so a shorter sibling array throws
        // ArrayIndexOutOfBoundsException during enum initialization.
        String[] chineseNames = new String[]{
                "越线检测", "区域入侵", "区域进入", "区域离开",
                "移动侦测", "人形移动侦测", "徘徊检测", "物品遗留",
                "物品移走", "快速移动", "电瓶车检测", "周界告警",
                "外部输入告警", "人员离岗", "排队长度", "区域人数告警",
                "过线计数告警", "目标告警", "陌生人", "口罩识别",
                "黑名单", "高频目标告警", "设备离线", "通道离线",
                "磁盘异常", "录像丢失", "其他告警", "升级成功",
                "升级失败", "第三方告警"};

        // These strings become the map keys and must stay distinct: a repeated key would leave two
        // beans in the list but only the later one in the map.
        String[] alarmTypes = new String[]{
                "over_line_alarm", "region_invasion_alarm",
                "region_in_alarm", "region_out_alarm",
                "motion_detection", "human_detection",
                "linger_alarm", "abandon_alarm",
                "removed_alarm", "fast_move_alarm",
                "electric_bicycle_alarm", "perimeter_alarm",
                "io_event", "people_leave_station_alarm",
                "people_queue_alarm", "people_count_region_alarm",
                "people_count_line_alarm", "face_alarm",
                "stranger", "mask_alarm",
                "blacklist", "face_high_frequency_alarm",
                "device_offline", "channel_offline",
                "disk_failure", "record_loss",
                "unknown", "upgrade_succeed",
                "upgrade_failed", "thirdparty_intelligent"};

        // Enterprise column. DEVICE appears exactly at indexes 22 to 25 (device_offline,
        // channel_offline, disk_failure, record_loss), and the device tab of getAlarmTypesFromTag
        // is built from that.
        String[] classifications = new String[]{
                "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "INTELLIGENT",
                "INTELLIGENT", "CROWD",
                "CROWD", "CROWD",
                "CROWD", "FACE",
                "FACE", "FACE_DET",
                "FACE", "FACE",
                "DEVICE", "DEVICE",
                "DEVICE", "DEVICE",
                "unknown", "upgrade_succeed",
                "upgrade_failed", "thirdparty_intelligent"};

        // Personal column, read instead of the enterprise one for the personal edition; for
        // example, stranger is FACE in the enterprise column but stranger_alarm here.
        String[] personalClassifications = new String[]{
                "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "intelligen_alarm",
                "intelligen_alarm", "people_leave_station_alarm",
                "people_queue_alarm", "people_count_region_alarm",
                "people_count_line_alarm", "face_alarm",
                "stranger_alarm", "face_det_alarm",
                "blacklist_alarm", "face_alarm",
                "device_exception", "device_exception",
                "device_exception", "device_exception",
                "unknown", "system_msg_v2",
                "system_msg_v2",
                "thirdparty_alarm"};

        // getAlarmTypesFromTag puts these on the system tab and keeps them off the event tab.
        String[] systemAlarmTypes = new String[]{
                "upgrade_succeed",
                "upgrade_failed"
        };

        ArrayList<AlarmTypeBean> typeList = new ArrayList<>();
        Map<String, AlarmTypeBean> typeMap = new HashMap<>();

        for (int i = 0, last = imgResIds.length - 1; i <= last; i++) {
            AlarmTypeBean bean = new AlarmTypeBean(imgResIds[i], alarmTypes[i], chineseNames[i], classifications[i],personalClassifications[i]);
            typeList.add(bean);
            typeMap.put(alarmTypes[i], bean);
        }
        // Read-only wrappers: any change through getAlarmTypeList or getAlarmTypeMap throws
        // UnsupportedOperationException.
        mAlarmTypeList = Collections.unmodifiableList(typeList);
        mAlarmTypeMap = Collections.unmodifiableMap(typeMap);
        // Fixed-size list over a copy of the array: add or remove throws, while set changes the
        // list that every caller of getSystemAlarmTypes sees.
        mSystemAlarmTypes = Arrays.asList(systemAlarmTypes.clone());
    }

    /**
     * Unmapped or null types get the io_event icon, which the io_event and unknown entries also
     * use.
     */
    public int alarmImgRes(String alarmType) {
        AlarmTypeBean typeBean = mAlarmTypeMap.get(alarmType);
        if (typeBean != null) {
            return typeBean.getAlarmImgRes();
        }
        return R.mipmap.ic_io_event;
    }

    /**
     * The fallback text equals the unknown entry's name, so unmapped types and unknown read the
     * same.
     */
    public String chineseAlarmName(String alarmType) {
        AlarmTypeBean typeBean = mAlarmTypeMap.get(alarmType);
        if (typeBean != null) {
            return typeBean.getAlarmTypeChinese();
        }
        return "其他告警";
    }

    /**
     * Both tests must pass; because each record type is also a map key, the second test changes
     * the result only if a record type is dropped from alarmTypes.
     */
    public boolean containsAlarmRecordType(String alarmType) {
        return mAlarmRecordType.contains(alarmType) && mAlarmTypeMap.containsKey(alarmType);
    }

    /**
     * Unmapped types and unknown both give an empty string; otherwise AppUtils.isPersonal() picks
     * the column, so disk_failure gives DEVICE when it returns false and device_exception when it
     * returns true. The else belongs to the outer if.
     */
    public String getAlarmClassification(String event_type) {
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(event_type);
        if (alarmTypeBean != null && !"unknown".equals(alarmTypeBean.getAlarmType()))
            if (!AppUtils.isPersonal()) {
                return alarmTypeBean.getAlarmClassification();
            } else {
                return alarmTypeBean.getAlarmClassificationPersonal();
            }
        else
            return "";
    }

    /**
     * A null or unmapped type resolves to the unknown bean instead of null.
     */
    public AlarmTypeBean getAlarmType(String alarmType) {
        if (alarmType == null) {
            return mAlarmTypeMap.get("unknown");
        }
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(alarmType);
        return (alarmTypeBean == null) ? mAlarmTypeMap.get("unknown") : alarmTypeBean;
    }

    public List<AlarmTypeBean> getAlarmTypeList() {
        return mAlarmTypeList;
    }

    public Map<String, AlarmTypeBean> getAlarmTypeMap() {
        return mAlarmTypeMap;
    }

    public List<String> getSystemAlarmTypes() {
        return mSystemAlarmTypes;
    }

    /**
     * As getAlarmClassification(String), but the column is chosen by the caller: the enterprise
     * one when enterprise is true, else the personal one.
     */
    public String getAlarmClassification(String event_type, boolean enterprise) {
        AlarmTypeBean alarmTypeBean = mAlarmTypeMap.get(event_type);
        // Same empty-string rule as the one-argument overload, but the caller's flag chooses the
        // column instead of AppUtils.isPersonal().
        if (alarmTypeBean == null || "unknown".equals(alarmTypeBean.getAlarmType())) {
            return "";
        }
        return enterprise ? alarmTypeBean.getAlarmClassification() : alarmTypeBean.getAlarmClassificationPersonal();
    }

    /**
     * The alarm types a message tab filters by, in list order: device alarms are the DEVICE
     * classification, system messages the system types, and event alarms every other known type.
     */
    public List<AlarmTypeBean> getAlarmTypesFromTag(String tag) {
        List<AlarmTypeBean> types = new ArrayList<>();
        for (AlarmTypeBean bean : mAlarmTypeList) {
            boolean device = "DEVICE".equals(bean.getAlarmClassification());
            boolean system = mSystemAlarmTypes.contains(bean.getAlarmType());
            boolean match;
            // With the arrays above, device_alarm yields 4 beans and system_alarm yields 2. Any
            // other tag, including null, yields 23: the 30 entries minus the 4 device types, the 2
            // system types and unknown.
            if ("device_alarm".equals(tag)) {
                match = device;
            } else if ("system_alarm".equals(tag)) {
                match = system;
            } else {
                // unknown is neither DEVICE nor a system type, so excluding it here means no tag
                // returns it.
                match = !device && !system && !"unknown".equals(bean.getAlarmType());
            }
            if (match) {
                types.add(bean);
            }
        }
        return types;
    }
}
