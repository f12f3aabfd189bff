/*
 * Holds the device total and the online count for one device type, each with a getter and a
 * setter.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevCountBean implements Serializable {
    private String device_type;
    /**
     * Both counts are stored as given. Nothing here checks that the online count stays within the
     * total, or that either count is non-negative.
     */
    private int device_total;
    private int device_online_total;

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

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
