package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;

import java.util.List;

/**
 * One page of the account's cloud voices; Api.loadCloudVoiceList appends the next pages' voices
 * to the first page's list until it holds total.
 */
public class CloudVoiceListBean {
    @SerializedName("total")
    private int total;

    @SerializedName("voices")
    private List<CloudVoiceFile> voices;

    public int getTotal() {
        return total;
    }

    public List<CloudVoiceFile> getVoices() {
        return voices;
    }
}
