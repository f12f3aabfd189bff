/*
 * Maps raw alarm type identifiers to message categories, intelligent-analysis categories,
 * localized display text and normalized identifiers, and fills a navigation intent for an alarm.
 * Identifiers are matched against string resources or fixed literals. The methods are mostly
 * independent branch chains: covertAlarmTypeToMessageType uses isPerimeterAlarm for its first
 * group, and jumpMessageActivity uses isSystemMsg to filter the classification returned by
 * AlarmTypeSource. The resource-based methods need a Context only to read strings, so the
 * identifiers they match are whatever the resource files hold. Unmatched input falls through to an
 * empty string, an unknown label or "unknown", depending on the method.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.call.CallActivity;

/**
 * 告警映射工具
 */
public class AlarmTypeUtil {
    /**
     * 将告警类型转换为消息类型
     */
    public static String covertAlarmTypeToMessageType(String type, Context context) {
        // The twelve types listed in isPerimeterAlarm are tested first and share one category.
        // TextUtils.equals tolerates null, so a null type matches no branch and ends at the empty
        // string.
        if (isPerimeterAlarm(type, context)) {
            return "intelligen_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_target_alarm))) {
            return "face_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_mask_alarm))) {
            return "face_det_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_vip))) {
            return "vip_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_blacklist))) {
            return "blacklist_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_stranger))) {
            return "stranger_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_people_queue_alarm))) {
            return "people_queue_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_people_count_region_alarm))) {
            return "people_count_region_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_people_count_line_alarm))) {
            return "people_count_line_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_thirdpardy_intelligent))) {
            return "thirdparty_alarm";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_disk_failure))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_record_loss))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_device_offline))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_channel_offline))) {
            // Four device-health types collapse into one category; for example, the channel
            // offline resource value yields device_exception.
            return "device_exception";
        } else if (TextUtils.equals(type, context.getString(R.string.alarm_en_device_sharing_create))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_device_sharing_cancel))) {
            // Creating or cancelling a device share both yield system_msg_v2, which isSystemMsg
            // treats as a system message.
            return "system_msg_v2";
        } else {
            // Any type not listed yields an empty string. This includes the upgrade types, even
            // though getAlarmType(Context, String) has labels for them.
            return "";
        }
    }

    /**
     * 获取智能分析类型字符串
     */
    public static String covertIntelligentStr(Context context, String type) {
        // Matching is by prefix, so any suffix is accepted. A null type gives an empty string
        // instead of failing on startsWith.
        if (type == null) {
            return "";
        }
        if (type.startsWith("face")) {
            return getStr(context, R.string.face);
        } else if (type.startsWith("crowd")) {
            return getStr(context, R.string.crowd_alarm);
        } else if (type.startsWith("perimeter")) {
            return getStr(context, R.string.perimeter);
        } else {
            return "";
        }
    }

    /**
     * 获取智能分析类型
     */
    public static String covertIntelligentType(String type) {
        if (type == null) {
            return "";
        }
        // face_det must be tested before face because every face_det value also starts with face;
        // otherwise face_det_mask would become face_alarm.
        if (type.startsWith("face_det")) {
            return "face_det_alarm";
        } else if (type.startsWith("face")) {
            return "face_alarm";
        } else if (type.startsWith("crowd")) {
            return "crowd_alarm";
        } else if (type.startsWith("perimeter")) {
            // Perimeter types map to intelligen_alarm, the same category
            // covertAlarmTypeToMessageType uses for its perimeter group.
            return "intelligen_alarm";
        } else {
            return "";
        }
    }

    /**
     * 获取告警类型对应的显示文本
     */
    public static String getAlarmType(Context context, String type) {
        // The resource string is the receiver of equals, so a null type matches nothing and
        // reaches the unknown label at the end. Each failed branch costs one resource lookup, so
        // later types pay for every earlier comparison.
        if (getStr(context, R.string.alarm_en_disk_failure).equals(type)) {
            return getStr(context, R.string.alarm_disk_failure);
        } else if (getStr(context, R.string.alarm_en_record_loss).equals(type)) {
            return getStr(context, R.string.alarm_record_loss);
        } else if (getStr(context, R.string.alarm_en_device_offline).equals(type)) {
            return getStr(context, R.string.msg_dev_offline);
        } else if (getStr(context, R.string.alarm_en_channel_offline).equals(type)) {
            return getStr(context, R.string.msg_channel_offline);
        } else if (getStr(context, R.string.alarm_en_device_upgrade_succeed).equals(type)) { // 升级告警
            // Success and failure both show the same upgrade label, so the outcome cannot be told
            // from this text.
            return getStr(context, R.string.alarm_device_upgrade);
        } else if (getStr(context, R.string.alarm_en_device_upgrade_failed).equals(type)) { // 升级告警
            return getStr(context, R.string.alarm_device_upgrade);
        } else if (getStr(context, R.string.alarm_en_motion_detection).equals(type)) { // 移动侦测
            return getStr(context, R.string.alarm_motion_detection);
        } else if (getStr(context, R.string.alarm_en_io_event).equals(type)) { // IO事件告警
            return getStr(context, R.string.alarm_io_event);
        } else if (getStr(context, R.string.alarm_en_perimeter).equals(type)) {
            return getStr(context, R.string.alarm_perimeter);
        } else if (getStr(context, R.string.alarm_en_abandon_alarm).equals(type)) {
            return getStr(context, R.string.alarm_item_abandon);
        } else if (getStr(context, R.string.alarm_en_removed_alarm).equals(type)) {
            return getStr(context, R.string.alarm_item_removed);
        } else if (getStr(context, R.string.alarm_en_electric_bicycle_alarm).equals(type)) {
            return getStr(context, R.string.alarm_electric_bicycle);
        } else if (getStr(context, R.string.alarm_en_people_leave_station_alarm).equals(type)) { // 人员离岗
            return getStr(context, R.string.alarm_people_leave_station);
        } else if (getStr(context, R.string.alarm_en_target_alarm).equals(type)) {
            return getStr(context, R.string.alarm_target);
        } else if (getStr(context, R.string.alarm_en_mask_alarm).equals(type)) {
            return getStr(context, R.string.alarm_mask_alarm);
        } else if (getStr(context, R.string.alarm_en_vip).equals(type)) {
            return getStr(context, R.string.alarm_vip);
        } else if (getStr(context, R.string.alarm_en_blacklist).equals(type)) {
            return getStr(context, R.string.alarm_blacklist);
        } else if (getStr(context, R.string.alarm_en_stranger).equals(type)) {
            return getStr(context, R.string.alarm_stranger);
        } else if (getStr(context, R.string.alarm_en_people_queue_alarm).equals(type)) { // 排队检测
            return getStr(context, R.string.alarm_people_queue_alarm);
        } else if (getStr(context, R.string.alarm_en_people_count_region_alarm).equals(type)) { // 人员密度监测
            return getStr(context, R.string.alarm_people_count_region_alarm);
        } else if (getStr(context, R.string.alarm_en_people_count_line_alarm).equals(type)) { // 人员密度监测
            return getStr(context, R.string.alarm_people_count_line_alarm);
        } else if (getStr(context, R.string.alarm_en_over_line_alarm).equals(type)) {
            return getStr(context, R.string.alarm_over_line_alarm);
        } else if (getStr(context, R.string.alarm_en_region_invasion_alarm).equals(type)) {
            return getStr(context, R.string.alarm_region_invasion_alarm);
        } else if (getStr(context, R.string.alarm_en_region_in_alarm).equals(type)) {
            return getStr(context, R.string.alarm_region_in_alarm);
        } else if (getStr(context, R.string.alarm_en_region_out_alarm).equals(type)) {
            return getStr(context, R.string.alarm_region_out_alarm);
        } else if (getStr(context, R.string.alarm_en_fast_move_alarm).equals(type)) {
            return getStr(context, R.string.alarm_fast_move_alarm);
        } else if (getStr(context, R.string.alarm_en_linger_alarm).equals(type)) {
            return getStr(context, R.string.alarm_linger_alarm);
        } else if (getStr(context, R.string.alarm_en_thirdpardy_intelligent).equals(type)) { // 第三方
            return getStr(context, R.string.alarm_thirdpardy_intelligent);
        }
        // Types without a branch, such as the device sharing types, get the generic unknown label
        // rather than null or an empty string.
        return getStr(context, R.string.alarm_unknown);
    }

    /**
     * Shared resource lookup for getAlarmType and covertIntelligentStr.
     */
    private static String getStr(Context context, int strId) {
        return context.getResources().getString(strId);
    }

    /**
     * Returns true for exactly twelve resource-defined types, which covertAlarmTypeToMessageType
     * reports together as intelligen_alarm. A null type returns false.
     */
    private static boolean isPerimeterAlarm(String type, Context context) {
        if (TextUtils.equals(type, context.getString(R.string.alarm_en_motion_detection))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_io_event))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_perimeter))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_over_line_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_region_invasion_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_region_in_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_region_out_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_fast_move_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_linger_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_abandon_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_removed_alarm))
            || TextUtils.equals(type, context.getString(R.string.alarm_en_electric_bicycle_alarm))) {
            return true;
        }
        return false;
    }

    /**
     * A value counts as a system message when it is exactly system_msg_v2 or unknown, or contains
     * upgrade anywhere, so device_upgrade_failed counts. alarmType must be non-null because equals
     * is called on it; jumpMessageActivity ensures this with its isEmpty check.
     */
    public static boolean isSystemMsg(String alarmType) {
        return alarmType.equals("system_msg_v2")
            || alarmType.contains("upgrade")
            || alarmType.equals("unknown");
    }


    /**
     * 跳转到具体消息界面
     */
    public static void jumpMessageActivity(Intent intent, Activity activity, String alarmId, String alarmType,
        String devName, String alarmTime) {
        // The one-touch call type is checked before any classification lookup and opens
        // CallActivity. The early return keeps detail-page extras such as push_from_app off this
        // intent.
        if (activity.getString(R.string.alarm_one_touch_call_alarm).equals(alarmType)) {
            intent.setComponent(new ComponentName(activity, CallActivity.class));
            intent.putExtra("alarm_time", alarmTime);
            intent.putExtra("alarm_device_name", devName);
            intent.putExtra("alarm_id", alarmId);
            intent.putExtra("alarm_type", alarmType);
            return;
        }
        // The classification comes from AlarmTypeSource, not from the mapping methods in this
        // class.
        String alarmClassification = AlarmTypeSource.INSTANCE.getAlarmClassification(alarmType);
        // Only a non-empty, non-system classification gets a target component. Otherwise the
        // intent is left exactly as passed in.
        if (!TextUtils.isEmpty(alarmClassification) && !isSystemMsg(alarmClassification)) {
            intent.setComponent(new ComponentName(activity, AlarmDetailActivity.class));
            intent.putExtra("alarm_id", alarmId);
            intent.putExtra("alarm_type", alarmType);
            intent.putExtra("alarm_time", alarmTime);
            intent.putExtra("alarm_device_name", devName);
            intent.putExtra("push_from_app", true);
        }
    }

    /**
     * 将告警类型归一化为已知类型，未知类型返回 unknown
     */
    public static String getAlarmType(String type) {
        // Switching on a String calls hashCode on it, so a null type throws NullPointerException
        // rather than returning unknown.
        switch (type) {
            case "disk_failure":
                return "disk_failure";
            case "record_loss":
                return "record_loss";
            case "device_offline":
                return "device_offline";
            case "channel_offline":
                return "channel_offline";
            // motion is accepted as an alias and normalized to motion_detection. Every other
            // listed case returns its own value unchanged.
            case "motion_detection":
            case "motion":
                return "motion_detection";
            case "io_event":
                return "io_event";
            case "face_high_frequency_alarm":
                return "face_high_frequency_alarm";
            case "face_alarm":
                return "face_alarm";
            case "mask_alarm":
                return "mask_alarm";
            case "people_queue_alarm":
                return "people_queue_alarm";
            case "people_count_region_alarm":
                return "people_count_region_alarm";
            case "people_count_line_alarm":
                return "people_count_line_alarm";
            case "blacklist":
                return "blacklist";
            case "stranger":
                return "stranger";
            case "thirdparty_intelligent":
                return "thirdparty_intelligent";
            case "over_line_alarm":
                return "over_line_alarm";
            case "region_invasion_alarm":
                return "region_invasion_alarm";
            case "region_in_alarm":
                return "region_in_alarm";
            case "region_out_alarm":
                return "region_out_alarm";
            case "fast_move_alarm":
                return "fast_move_alarm";
            case "linger_alarm":
                return "linger_alarm";
            // Anything else, including case variants such as Motion, becomes unknown, which
            // isSystemMsg treats as a system message.
            default:
                return "unknown";
        }
    }
}
