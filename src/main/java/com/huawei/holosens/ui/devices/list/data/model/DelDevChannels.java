/*
 * Holds one device and channel pair for a delete request, serialized under the keys deviceId and
 * channelId.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 删除设备/通道列表中的一项，通道号 -1 表示整个设备
 */
public class DelDevChannels {
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("channelId")
    private int channelId;

    /**
     * This constructor leaves channelId at 0 rather than -1. Removing a whole device therefore
     * needs the two-argument constructor or setChannelId(-1).
     */
    public DelDevChannels() {
    }

    public DelDevChannels(String deviceId, int channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
