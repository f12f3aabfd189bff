/*
 * Gson reads the plan bound to a channel: the device and channel ids, an all-day flag and the
 * weekly time sections. containVideoPlay tells whether any sections came.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通道绑定的录像计划：全天录像，或按星期的时间段
 */
public class ChannelBindRecordPlan {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private String channelId;

    /**
     * The all-day flag defaults to false when the key is missing.
     */
    @SerializedName("all_day")
    private boolean allDay;

    @SerializedName("time_sections")
    private List<TimeSection> timeSections;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public List<TimeSection> getTimeSections() {
        return timeSections;
    }

    public void setTimeSections(List<TimeSection> timeSections) {
        this.timeSections = timeSections;
    }

    /**
     * 是否设置了分时段的录像计划
     */
    public boolean containVideoPlay() {
        // Null and empty lists both give false, and allDay is not looked at, so allDay true with
        // no sections still returns false.
        return timeSections != null && !timeSections.isEmpty();
    }
}
