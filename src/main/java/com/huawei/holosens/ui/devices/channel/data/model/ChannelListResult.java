/*
 * List result shared by the network channel calls and the local database load. Gson maps channels
 * and total by their JSON names, while currentPage, onlineTotal and pageCount match keys spelled
 * like the Java fields.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

/**
 * 通道列表结果
 */
public class ChannelListResult {

    @SerializedName("channels")
    private List<Channel> channels;
    private int currentPage;
    /**
     * For local loads this counts channels whose state reads ONLINE in any letter case, and total
     * is the list size after unallocated channels are removed.
     */
    private int onlineTotal;
    private int pageCount;
    @SerializedName("total")
    private int total;

    public List<Channel> getChannels() {
        return channels;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getOnlineTotal() {
        return onlineTotal;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOnlineTotal(int onlineTotal) {
        this.onlineTotal = onlineTotal;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
