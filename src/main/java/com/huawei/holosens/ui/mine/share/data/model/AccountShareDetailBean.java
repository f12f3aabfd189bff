/*
 * Gson-mapped holder whose channels list is filled from the "channels" JSON key; it stays null
 * when the response omits that key.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The channels shared with one account.
 */
public class AccountShareDetailBean {
    @SerializedName("channels")
    private List<ShareChannel> channels;

    public List<ShareChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<ShareChannel> channels) {
        this.channels = channels;
    }
}
