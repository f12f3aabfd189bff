/*
 * Gson-mapped holder filled from the "share_details" JSON key; the field and its accessors keep
 * the key's snake_case name, and the list stays null when the key is absent.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The accounts one channel is shared with.
 */
public class ChannelShareDetailBean {
    @SerializedName("share_details")
    private List<ShareReceiver> share_details;

    public List<ShareReceiver> getShare_details() {
        return share_details;
    }

    public void setShare_details(List<ShareReceiver> share_details) {
        this.share_details = share_details;
    }
}
