package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Outcome of a favorites delete call: how many channels failed and the result of each channel.
 */
public class DeleteFavResult {
    @SerializedName("failed_num")
    private int failedNum;

    @SerializedName("channels")
    private List<DeleteFavChannel> channels;

    public int getFailedNum() {
        return failedNum;
    }

    public List<DeleteFavChannel> getChannels() {
        return channels;
    }
}
