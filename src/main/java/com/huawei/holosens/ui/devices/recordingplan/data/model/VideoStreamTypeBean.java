/*
 * Carries one stream type string under the JSON key "stream_type", and it stays null until set or
 * deserialized.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 录像使用的码流类型
 */
public class VideoStreamTypeBean {
    @SerializedName("stream_type")
    private String streamType;

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }
}
