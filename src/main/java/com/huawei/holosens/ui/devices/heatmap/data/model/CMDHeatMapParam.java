package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Parameter of the heatmap_time and heatmap_space device commands: channel, dimension (day, week,
 * month, year) and the period's start time.
 */
public class CMDHeatMapParam implements Serializable {
    @SerializedName("channel_id")
    private int mChannelId;
    @SerializedName("type")
    private String mType;
    @SerializedName("start_time")
    private String mStartTime;

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }
}
