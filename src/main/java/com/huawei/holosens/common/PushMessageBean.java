/*
 * Carries one push notification about an alarm. Its SerializedName annotations map each field to a
 * JSON key for Gson. Because it is Serializable, an instance can be put whole into a Bundle or
 * Intent. Each field has a plain getter and setter with no checks. toString lists every field, and
 * computeTitle picks the text to show.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推送消息实体
 *
 */

public class PushMessageBean implements Serializable {
    @SerializedName("content")
    private String mContent;

    @SerializedName("alarm_id")
    private String mAlarmId;

    @SerializedName("alarm_type")
    private String mAlarmType;

    /**
     * When Gson parses JSON that lacks this key, the field stays 0, and so does mChannelId; the
     * String fields stay null.
     */
    @SerializedName("unread_total")
    private int mUnreadTotal;

    @SerializedName("device_name")
    private String mDeviceName;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("alarm_uuid")
    private String mAlarmUuid;

    /**
     * Held as an int, so a non-numeric channel_id in the JSON makes Gson parsing fail.
     */
    @SerializedName("channel_id")
    private int mChannelId;

    /**
     * Kept as the raw string from the JSON; nothing here parses it into a time.
     */
    @SerializedName("alarm_time")
    private String mAlarmTime;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getAlarmId() {
        return mAlarmId;
    }

    public void setAlarmId(String alarmId) {
        mAlarmId = alarmId;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    public int getUnreadTotal() {
        return mUnreadTotal;
    }

    public void setUnreadTotal(int unreadTotal) {
        mUnreadTotal = unreadTotal;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getAlarmUuid() {
        return mAlarmUuid;
    }

    public void setAlarmUuid(String alarmUuid) {
        mAlarmUuid = alarmUuid;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getAlarmTime() {
        return mAlarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        mAlarmTime = alarmTime;
    }

    @Override
    public String toString() {
        // Unset String fields print as null inside the quotes.
        return "PushMessageBean{" + "mContent='" + mContent + '\'' + ", mAlarmId='" + mAlarmId + '\'' + ", "
            + "mAlarmType='" + mAlarmType + '\'' + ", mUnreadTotal=" + mUnreadTotal + ", mDeviceName='"
            + mDeviceName + '\'' + ", mDeviceId='" + mDeviceId + '\'' + ", mAlarmUuid='" + mAlarmUuid + '\''
            + ", mChannelId=" + mChannelId + ", mAlarmTime='" + mAlarmTime + '\'' + '}';
    }

    /**
     * The alarm's title in a notification: its content text, or its alarm type when the push
     * carries no content.
     */
    public String computeTitle() {
        // For example, content "" and type "face_alarm" gives "face_alarm", and null content with
        // a null type gives "". The result is therefore never null.
        return TextUtils.isEmpty(mContent) ? (mAlarmType == null ? "" : mAlarmType) : mContent;
    }
}
