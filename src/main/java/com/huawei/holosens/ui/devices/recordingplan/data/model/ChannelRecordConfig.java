/*
 * Gson reads which stream a device channel records, as string device id, channel id and stream
 * type.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通道录像配置（录像码流）
 */
public class ChannelRecordConfig {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private String channelId;

    /**
     * The stream type stays a raw string, so callers compare it as received.
     */
    @SerializedName("stream_type")
    private String streamType;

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

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }
}
