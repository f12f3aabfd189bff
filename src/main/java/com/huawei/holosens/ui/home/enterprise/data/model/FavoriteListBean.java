package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's favorite channels in the current enterprise: the total and the channels themselves.
 */
public class FavoriteListBean {
    @SerializedName("total")
    private int channelTotal;

    @SerializedName("channels")
    private List<FavoriteChannelItem> channelItems;

    public int getChannelTotal() {
        return channelTotal;
    }

    public List<FavoriteChannelItem> getChannelItems() {
        return channelItems;
    }
}
