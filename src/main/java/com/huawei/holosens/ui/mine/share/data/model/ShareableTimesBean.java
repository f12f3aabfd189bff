package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * How many more accounts the chosen channels may still be shared with, and the limit per channel.
 */
public class ShareableTimesBean {
    @SerializedName("shareable_times")
    private int shareableTimes;

    @SerializedName("limitation")
    private int limitation;

    public int getShareableTimes() {
        return shareableTimes;
    }

    public void setShareableTimes(int shareableTimes) {
        this.shareableTimes = shareableTimes;
    }

    public int getLimitation() {
        return limitation;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }
}
