package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the add-organization request: the id of the new organization.
 */
public class AddDeviceOrgBean {
    @SerializedName("device_org_id")
    private String deviceOrgId;

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }
}
