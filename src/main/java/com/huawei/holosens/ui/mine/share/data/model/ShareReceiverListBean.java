/*
 * Gson fills total from "total" and receivers from "receivers". An absent key leaves total at 0
 * and receivers null, so the list must be null-checked before it is iterated.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of receivers, with the total the server holds.
 */
public class ShareReceiverListBean {
    @SerializedName("total")
    private int total;

    @SerializedName("receivers")
    private List<ShareReceiver> receivers;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ShareReceiver> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<ShareReceiver> receivers) {
        this.receivers = receivers;
    }
}
