/*
 * Gson model of one channel that can play cloud voice files. It holds the combined device-channel
 * id, the separate device and channel ids and the channel name, each filled from the JSON key
 * shown above it.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A channel that can play cloud voice files.
 */
public class CloudVoiceDevice implements Serializable {
    /**
     * Kept as its own field, next to the separate device and channel ids.
     */
    @SerializedName("device_channel_id")
    private String mDeviceChannelId;
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("channel_name")
    private String mChannelName;

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }
}
