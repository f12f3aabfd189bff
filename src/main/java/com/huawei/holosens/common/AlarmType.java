/*
 * String constants for alarm type values, kept in a holder class that cannot be instantiated, plus
 * an empty marker annotation. Upper-case values such as FACE and CROWD sit beside lower-case
 * snake_case ones. A comparison with String.equals treats motion and MOTION as different, so
 * compare against the exact spelling given here.
 */
package com.huawei.holosens.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Alarm type
 */
public final class AlarmType {

    // 人脸数量阈值
    public static final String FACE_DET = "FACE_DET";

    // 人脸次数阈值
    public static final String FACE = "FACE";

    // 密度阈值
    public static final String CROWD = "CROWD";

    public static final String INTELLIGENT = "INTELLIGENT";

    /**
     * DEVICE and INTELLIGENT are upper case like FACE_DET, FACE and CROWD, while the constants
     * below are lower-case snake_case.
     */
    public static final String DEVICE = "DEVICE";

    // 运动检测
    public static final String MOTION = "motion";

    // 移动侦测
    public static final String MOTION_DETECTION = "motion_detection";

    // 设备掉线
    public static final String DEVICE_OFFLINE = "device_offline";

    // 通道掉线
    public static final String CHANNEL_OFFLINE = "channel_offline";

    /**
     * The constant name differs from its value face_alarm, so search by the value when tracing
     * where it is matched.
     */
    public static final String TARGET_ALARM = "face_alarm";

    // 越界侦测
    public static final String OVER_LINE_ALARM = "over_line_alarm";

    // 陌生人
    public static final String STRANGER = "stranger";

    // 黑名单
    public static final String BLACKLIST = "blacklist";

    // vip
    public static final String VIP = "vip";

    // 固件升级
    public static final String SYSTEM_MSG = "upgrade";

    public static final String FACE_HIGH_FREQUENCY = "face_high_frequency_alarm";

    // 录像丢失
    public static final String RECORD_LOSS = "record_loss";

    public static final String IO_EVENT = "io_event";

    // 磁盘错误
    public static final String DISK_FAILURE = "disk_failure";

    // 第三方智能告警
    public static final String THIRDPARTY_INTELLIGENT = "thirdparty_intelligent";

    // 未知
    public static final String UNKNOWN = "unknown";

    // 人类侦测
    public static final String HUMAN_DETECTION = "human_detection";

    // 物品遗失
    public static final String REMOVED_ALARM = "removed_alarm";

    // 物品遗留
    public static final String ABANDON_ALARM = "abandon_alarm";

    // 周界入侵
    public static final String PERIMETER_ALARM = "perimeter_alarm";

    // 徘徊
    public static final String LINGER_ALARM = "linger_alarm";

    // 快速移动
    public static final String FAST_MOVE_ALARM = "fast_move_alarm";

    // 人入区域
    public static final String REGION_IN_ALARM = "region_in_alarm";

    // 人离区域
    public static final String REGION_OUT_ALARM = "region_out_alarm";

    // 排队时长
    public static final String PEOPLE_QUEUE_ALARM = "people_queue_alarm";

    // 戴口罩
    public static final String MASK_ALARM = "mask_alarm";

    // 区域人数
    public static final String PEOPLE_COUNT_REGION_ALARM = "people_count_region_alarm";

    // 过线人数
    public static final String PEOPLE_COUNT_LINE_ALARM = "people_count_line_alarm";

    // 离岗
    public static final String PEOPLE_LEAVE_STATION_ALARM = "people_leave_station_alarm";

    // 区域闯入
    public static final String REGION_INVASION_ALARM = "region_invasion_alarm";

    // 电动车告警
    public static final String ELECTRIC_BICYCLE_ALARM = "electric_bicycle_alarm";

    // 升级成功
    public static final String UPGRADE_SUCCESS = "upgrade_succeed";

    // 升级失败
    public static final String UPGRADE_FAILED = "upgrade_failed";

    /**
     * All members are static; the private constructor stops other classes from calling new
     * AlarmType().
     */
    private AlarmType() {
        // Do not instantiate
    }

    /**
     * Type has no members and SOURCE retention, so the compiler discards it and it has no effect
     * at run time. Nothing here ties it to the constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
