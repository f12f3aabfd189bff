package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result of the heatmap_space device command: the heat image as Base64 with its size.
 */
public class CMDHeatMapRes implements Serializable {
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;
    @SerializedName("rawBase64")
    private String mRawBase64;

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getRawBase64() {
        return mRawBase64;
    }
}
