/*
 * Wraps a channel's cloud-storage state string as Gson reads it, and offers one check for each
 * known value.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通道的云存储状态：EXPIRED 已过期，OPEN 已开通，CLOSE 未开通
 */
public class CloudStorageState implements Serializable {
    @SerializedName("resource_state")
    private String resourceState;

    public String getResourceState() {
        return resourceState;
    }

    public void setResourceState(String resourceState) {
        this.resourceState = resourceState;
    }

    /**
     * Each check calls equals on the constant, so a null state makes all three checks return false
     * instead of throwing, and so does any unknown value.
     */
    public boolean isCloudStorageExpired() {
        return "EXPIRED".equals(resourceState);
    }

    public boolean isCloudStorageGranted() {
        return "OPEN".equals(resourceState);
    }

    public boolean isCloudStorageNotGranted() {
        return "CLOSE".equals(resourceState);
    }
}
