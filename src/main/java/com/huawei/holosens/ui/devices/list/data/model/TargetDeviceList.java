/*
 * A Gson-mapped list of target devices: the items array fills the device list, and total is a
 * separate count. That count is not derived from the list's size.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TargetDeviceList {
    @SerializedName("items")
    private List<TargetDevice> mTargetDevices;

    @SerializedName("total")
    private int mTotal;

    /**
     * Null when the items key is absent from the parsed JSON.
     */
    public List<TargetDevice> getTargetDevices() {
        return mTargetDevices;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTargetDevices(List<TargetDevice> targetDevices) {
        this.mTargetDevices = targetDevices;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }
}
