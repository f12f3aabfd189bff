package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the device count request of an enterprise.
 */
public class EnterpriseDeviceCountBean {
    @SerializedName("device_count")
    private int deviceCount;

    public int getDeviceCount() {
        return deviceCount;
    }
}
