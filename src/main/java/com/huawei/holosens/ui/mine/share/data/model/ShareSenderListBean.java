/*
 * Gson maps "total" and "senders" onto these fields. A response without them leaves total at 0 and
 * senders null, so a caller null-checks the list before using it.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of senders, with the total the server holds.
 */
public class ShareSenderListBean {
    @SerializedName("total")
    private int total;

    @SerializedName("senders")
    private List<ShareSender> senders;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ShareSender> getSenders() {
        return senders;
    }

    public void setSenders(List<ShareSender> senders) {
        this.senders = senders;
    }
}
