/*
 * Pairs a device id with a channel id, which Gson writes under device_id and channel_id; the
 * getters return the constructor's values unchanged.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备通道对，分组成员与告警订阅里按 "device_id"/"channel_id" 发送
 */
public class ChannelItem {

    @SerializedName(value = "device_id")
    private String mDeviceId;

    @SerializedName(value = "channel_id")
    private String mChannelId;

    public ChannelItem(String deviceId, String channelId) {
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public String getmChannelId() {
        return mChannelId;
    }
}
