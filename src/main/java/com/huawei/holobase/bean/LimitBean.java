package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class LimitBean implements Serializable {
    private String shareDeviceLimit;

    public String getShareDeviceLimit() {
        return shareDeviceLimit;
    }

    public void setShareDeviceLimit(String shareDeviceLimit) {
        this.shareDeviceLimit = shareDeviceLimit;
    }
}
