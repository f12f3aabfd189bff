/*
 * Gson reads one storage policy as a storage type string and an int number of days.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 存储策略：存储类型和存储天数（0 为永久）
 */
public class TimePolicy {
    @SerializedName("storage_type")
    private String storageType;

    /**
     * A missing storage_days key leaves 0, which reads the same as a kept-forever policy.
     */
    @SerializedName("storage_days")
    private int storageDays;

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public int getStorageDays() {
        return storageDays;
    }

    public void setStorageDays(int storageDays) {
        this.storageDays = storageDays;
    }
}
