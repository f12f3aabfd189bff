/*
 * Gson model of one organization on a device's path, read from device_org_id and device_org_name.
 * OrganizationPath holds a list of these from the top organization down.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One organization on a device's organization path.
 */
public class SingleOrganizationInfo implements Serializable {
    @SerializedName("device_org_id")
    private String mDeviceOrgId;
    @SerializedName("device_org_name")
    private String mDeviceOrgName;

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public String getDeviceOrgName() {
        return mDeviceOrgName;
    }
}
