package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a voice-file distribution: the batch that tracks the transfer.
 */
public class DistributeVoiceBatch {
    @SerializedName("batch_id")
    private String mBatchId;

    public String getBatchId() {
        return mBatchId;
    }
}
