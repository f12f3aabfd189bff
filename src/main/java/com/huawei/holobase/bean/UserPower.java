/*
 * Holds a user's device permissions as five lists: three of UserDev named device, devices and
 * device_list, and two of UserDevOrg named org_list and user_device_org. Each list is a separate
 * field with its own accessors, so data set under one name is not visible through another, and any
 * list never set stays null.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class UserPower {

    private List<UserDev> device;
    private List<UserDevOrg> org_list;
    private List<UserDevOrg> user_device_org;
    private List<UserDev> devices;
    private List<UserDev> device_list;

    public List<UserDevOrg> getOrg_list() {
        return org_list;
    }

    public void setOrg_list(List<UserDevOrg> org_list) {
        this.org_list = org_list;
    }

    public List<UserDev> getDevices() {
        return devices;
    }

    public void setDevices(List<UserDev> devices) {
        this.devices = devices;
    }

    public List<UserDev> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<UserDev> device_list) {
        this.device_list = device_list;
    }

    public List<UserDevOrg> getUser_device_org() {
        return user_device_org;
    }

    public void setUser_device_org(List<UserDevOrg> user_device_org) {
        this.user_device_org = user_device_org;
    }

    public List<UserDev> getDevice() {
        return device;
    }

    public void setDevice(List<UserDev> device) {
        this.device = device;
    }
}
