/*
 * Gson reads a channel's storage policies: the device and channel ids plus a list of TimePolicy
 * entries.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一个通道的存储策略
 */
public class ChannelTimePolicy {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private String channelId;

    /**
     * The JSON key is time_policies while the field is timePolicyList, so renaming the field
     * leaves the key unchanged.
     */
    @SerializedName("time_policies")
    private List<TimePolicy> timePolicyList;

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

    public List<TimePolicy> getTimePolicyList() {
        return timePolicyList;
    }

    public void setTimePolicyList(List<TimePolicy> timePolicyList) {
        this.timePolicyList = timePolicyList;
    }
}
