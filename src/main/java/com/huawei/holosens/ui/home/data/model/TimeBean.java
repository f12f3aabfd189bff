package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * An alarm type's report frequency as the server keeps it.
 */
public class TimeBean {
    @SerializedName("time")
    private int mTime;

    public int getTime() {
        return mTime;
    }
}
