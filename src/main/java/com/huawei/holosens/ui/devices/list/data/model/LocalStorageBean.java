/*
 * Gson reads the record mode and the storage card status of a device's local storage.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 本地存储：录像模式和存储卡状态（0 为正常）
 */
public class LocalStorageBean {
    @SerializedName("record_mode")
    private String recordMode;
    /**
     * If storage_card_status is missing from the JSON, this int stays 0 and reads the same as the
     * normal state.
     */
    @SerializedName("storage_card_status")
    private int storageCardStatus;

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String recordMode) {
        this.recordMode = recordMode;
    }

    public int getStorageCardStatus() {
        return storageCardStatus;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        this.storageCardStatus = storageCardStatus;
    }
}
