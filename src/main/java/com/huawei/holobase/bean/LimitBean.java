package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class LimitBean implements Serializable {
    private int shareDeviceLimit;

    public int getShareDeviceLimit() {
        return shareDeviceLimit;
    }

    public void setShareDeviceLimit(int shareDeviceLimit) {
        this.shareDeviceLimit = shareDeviceLimit;
    }
}
