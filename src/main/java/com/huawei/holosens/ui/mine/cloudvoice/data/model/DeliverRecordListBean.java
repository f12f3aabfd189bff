/*
 * Gson maps total and deliver_records onto the two fields; either keeps its default, zero or null,
 * when the reply lacks that key.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The per-channel results of one voice distribution batch.
 */
public class DeliverRecordListBean {
    @SerializedName("total")
    private int total;

    @SerializedName("deliver_records")
    private List<DeliverRecordBean> deliverRecords;

    public int getTotal() {
        return total;
    }

    public List<DeliverRecordBean> getDeliverRecords() {
        return deliverRecords;
    }
}
