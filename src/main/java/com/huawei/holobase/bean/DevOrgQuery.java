package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevOrgQuery implements Serializable {
    private ArrayList<String>,ArrayList<String> enableStatus;
    private List<DevBean> devices;
    private List<DevOrgBean> device_orgs;
    private ArrayList<String> checkStatus;

    public void setCheckStatus(ArrayList<String> checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<DevOrgBean> getDevice_orgs() {
        return device_orgs;
    }

    public void setDevice_orgs(List<DevOrgBean> device_orgs) {
        this.device_orgs = device_orgs;
    }

    public List<DevBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevBean> devices) {
        this.devices = devices;
    }

    public void setEnableStatus(ArrayList<String>,ArrayList<String> enableStatus) {
        this.enableStatus = enableStatus;
    }
}
