/*
 * Gson maps this page of NVR channels from the total and channels keys.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import java.util.List;

/**
 * NVR 通道列表
 */
public class ChannelListBean {
    /**
     * Nothing here ties total to channels.size(). If the channels key is missing, the list stays
     * null while total keeps whatever value it was given.
     */
    @SerializedName("total")
    private int total;
    @SerializedName("channels")
    private List<HoloChannelInfo> channels;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HoloChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<HoloChannelInfo> channels) {
        this.channels = channels;
    }
}
