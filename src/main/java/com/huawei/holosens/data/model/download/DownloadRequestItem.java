/*
 * Builds a request with the static factory and turns it into JSON. Gson writes the field values
 * under their SerializedName keys.
 */
package com.huawei.holosens.data.model.download;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The recording span a download asks the player for, handed over as JSON.
 */
public class DownloadRequestItem {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("stream_type")
    private int streamType;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public static DownloadRequestItem from(String deviceId, int channelId, int streamType, String startTime,
        String endTime) {
        // There are no setters, so the factory is the only way to fill the fields; nothing is
        // checked.
        DownloadRequestItem item = new DownloadRequestItem();
        item.deviceId = deviceId;
        item.channelId = channelId;
        item.streamType = streamType;
        item.startTime = startTime;
        item.endTime = endTime;
        return item;
    }

    public String toJson() {
        // A fresh default Gson is made on each call, and it leaves null fields, such as a missing
        // time, out of the output.
        return new Gson().toJson(this);
    }
}
