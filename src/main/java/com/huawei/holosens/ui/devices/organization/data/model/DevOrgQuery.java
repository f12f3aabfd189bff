/*
 * Gson reads a search answer into two separate lists, one of matching organizations and one of
 * matching devices.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the device-and-organization search: the organizations and the devices that match.
 */
public class DevOrgQuery {
    /**
     * Each list stays null when its key is missing, so check both before iterating.
     */
    @SerializedName("device_orgs")
    private List<DevOrgBean> deviceOrgs;
    @SerializedName("devices")
    private List<DevBean> devices;

    public List<DevOrgBean> getDeviceOrgs() {
        return deviceOrgs;
    }

    public void setDeviceOrgs(List<DevOrgBean> deviceOrgs) {
        this.deviceOrgs = deviceOrgs;
    }

    public List<DevBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevBean> devices) {
        this.devices = devices;
    }
}
