/*
 * Serializable holder for a channel id, a height and a width, mapped by Gson from "channel_id",
 * "height" and "width". Each value is 0 until it is set or parsed, and no check limits the values.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CMDHeatMapBgParam implements Serializable {
    @SerializedName("channel_id")
    private int mChannelId;
    @SerializedName("height")
    private int mHeight;
    @SerializedName("width")
    private int mWidth;

    public int getChannelId() {
        return mChannelId;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }
}
