package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;

/**
 * Outcome for one channel of a favorites delete call, read from the JSON keys device_id,
 * channel_id and result.
 */
public class DeleteFavChannel {
    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("result")
    private Result result;

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public Result getResult() {
        return result;
    }
}
