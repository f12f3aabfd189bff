package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevOrgs implements Serializable {
    private List<DevOrgBean> org_list;
    private List<Device> homeDeviceList;
    private List<DevBean> device_list;

    public List<DevBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DevBean> device_list) {
        this.device_list = device_list;
    }

    public List<Device> getHomeDeviceList() {
        return homeDeviceList;
    }

    public void setHomeDeviceList(List<Device> homeDeviceList) {
        this.homeDeviceList = homeDeviceList;
    }

    public List<DevOrgBean> getOrg_list() {
        return org_list;
    }

    public void setOrg_list(List<DevOrgBean> org_list) {
        this.org_list = org_list;
    }
}
