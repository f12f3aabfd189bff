package com.huawei.holosens.data.model.live;

import com.google.gson.annotations.SerializedName;

/**
 * One device organization on the path from the enterprise root to a device.
 */
public class DeviceOrgInfo {
    @SerializedName("device_org_id")
    private String deviceOrgId;
    @SerializedName("device_org_name")
    private String deviceOrgName;

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public String getDeviceOrgName() {
        return deviceOrgName;
    }
}
