/*
 * Holds a device list with the overall device count and how many are online, as the server returns
 * them. The two totals are separate ints, not derived from device_list, so they can differ from
 * its size.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevListBean implements Serializable {
    private int device_total;
    private int device_online_total;
    private List<DevBean> device_list;

    public List<DevBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DevBean> device_list) {
        this.device_list = device_list;
    }

    public int getDevice_online_total() {
        return device_online_total;
    }

    public void setDevice_online_total(int device_online_total) {
        this.device_online_total = device_online_total;
    }

    public int getDevice_total() {
        return device_total;
    }

    public void setDevice_total(int device_total) {
        this.device_total = device_total;
    }
}
