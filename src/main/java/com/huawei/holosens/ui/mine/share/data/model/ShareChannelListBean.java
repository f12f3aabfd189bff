/*
 * Gson fills each field from the JSON key named in its SerializedName annotation. Keys missing
 * from a response leave total and shareLimit at 0 and channels null, so callers check the list
 * before iterating it.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of channels, with the total the server holds.
 */
public class ShareChannelListBean {
    @SerializedName("total")
    private int total;

    /**
     * Read from "share_limit"; it is 0 when the key is absent.
     */
    @SerializedName("share_limit")
    private int shareLimit;

    @SerializedName("channels")
    private List<ShareChannel> channels;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getShareLimit() {
        return shareLimit;
    }

    public void setShareLimit(int shareLimit) {
        this.shareLimit = shareLimit;
    }

    public List<ShareChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<ShareChannel> channels) {
        this.channels = channels;
    }
}
