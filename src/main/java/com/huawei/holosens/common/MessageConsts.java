/*
 * Holds message and alarm type strings as interface constants, which are implicitly public, static
 * and final. Two spellings sit side by side: lower-case keys such as "face_alarm" and upper-case
 * category values such as "FACE". Comparisons are exact, so a value from one set never equals its
 * counterpart in the other.
 */
package com.huawei.holosens.common;

/**
 * 消息
 *
 */
public interface MessageConsts {
    /**
     * 全部消息
     */
    String MESSAGE_TYPE_ALL = "all_alarm";

    /**
     * 人脸检测告警
     */
    String MESSAGE_TYPE_FACE_DET = "face_det_alarm";

    /**
     * 系统消息
     */
    String MESSAGE_TYPE_SYSTEM = "system_msg_v2";

    /**
     * 人脸告警
     */
    String MESSAGE_TYPE_FACE = "face_alarm";

    /**
     * 智能告警
     */
    String MESSAGE_TYPE_INTELLIGENCE = "intelligen_alarm";

    /**
     * 人群告警
     */
    String MESSAGE_TYPE_CROWD = "crowd_alarm";

    /**
     * 区域人数统计
     */
    String MESSAGE_TYPE_CROWD_REGION = "people_count_region_alarm";

    /**
     * 过线人数统计
     */
    String MESSAGE_TYPE_CROWD_LINE = "people_count_line_alarm";

    /**
     * 队列长度
     */
    String MESSAGE_TYPE_CROWD_QUEUE = "people_queue_alarm";

    /**
     * 离岗检测
     */
    String MESSAGE_TYPE_LEAVE = "people_leave_station_alarm";


    /**
     * VIP告警
     */
    String MESSAGE_TYPE_VIP = "vip_alarm";

    /**
     * 黑名单告警
     */
    String MESSAGE_TYPE_BLACKLIST = "blacklist_alarm";

    /**
     * 陌生人告警
     */
    String MESSAGE_TYPE_STRANGER = "stranger_alarm";

    /**
     * 第三方告警
     */
    String MESSAGE_TYPE_THIRD = "thirdparty_alarm";

    /**
     * 故障消息
     */
    String MESSAGE_TYPE_DEVICE = "device_exception";

    /**
     * The upper-case counterpart of MESSAGE_TYPE_BLACKLIST; "BLACKLIST" and "blacklist_alarm"
     * never compare equal.
     */
    String MESSAGE_TYPE_BLACKLIST_NEW = "BLACKLIST";

    /**
     * Likewise, "STRANGER" does not equal MESSAGE_TYPE_STRANGER's "stranger_alarm".
     */
    String MESSAGE_TYPE_STRANGER_NEW = "STRANGER";

    /**
     * Has an underscore between THIRD and PARTY, unlike the next constant, so the two strings
     * never compare equal.
     */
    String MESSAGE_TYPE_THIRD_PARTY = "THIRD_PARTY_INTELLIGENT";

    /**
     * Holds the same string as MESSAGE_TYPE_THIRDPARTY_INTELLIGENT_ENTERPRISE, so checks against
     * either constant give the same result.
     */
    String MESSAGE_TYPE_THIRD_PARTY_NEW = "THIRDPARTY_INTELLIGENT";

    // 系统消息
    String SYSTEM_MSG = "SYS_MESSAGE";

    //取智能检测消息品类
    String MESSAGE_TYPE_INTELLIGENCE_ENTERPRISE = "INTELLIGENT";

    //取智能检测消息品类二级属性，crowd品类
    String MESSAGE_TYPE_INTELLIGENCE_CROWD = "CROWD";

    /**
     * Holds the same "CROWD" value as MESSAGE_TYPE_INTELLIGENCE_CROWD, so a type check against
     * either constant behaves the same.
     */
    String MESSAGE_TYPE_CROWD_ENTERPRISE = "CROWD";
    //设备故障告警
    String MESSAGE_TYPE_DEVICE_ENTERPRISE = "DEVICE";
    //人脸告警
    String MESSAGE_TYPE_FACE_ENTERPRISE = "FACE";
    //人脸检测告警
    String MESSAGE_TYPE_FACE_DET_ENTERPRISE = "FACE_DET";
    //第三方属性告警
    String MESSAGE_TYPE_THIRDPARTY_INTELLIGENT_ENTERPRISE = "THIRDPARTY_INTELLIGENT";
    //目标
    String MESSAGE_TYPE_TARGET="TARGET";
    //目标检测
    String MESSAGE_TYPE_TARGET_DET="TARGET_DET";
}
