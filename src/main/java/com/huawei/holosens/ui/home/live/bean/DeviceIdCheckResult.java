/*
 * An immutable pair of a device channel ID and a flag saying whether it was deleted, both set once
 * in the constructor and only read afterwards.
 */
package com.huawei.holosens.ui.home.live.bean;

import androidx.annotation.Keep;

/**
 * DeviceIdCheckResult
 */
@Keep
public class DeviceIdCheckResult {

    private final String mDeviceChannelId;

    private final boolean mIsDeleted;

    public DeviceIdCheckResult(String deviceChannelId, boolean isDeleted) {
        this.mDeviceChannelId = deviceChannelId;
        this.mIsDeleted = isDeleted;
    }

    /**
     * Get device ID.
     */
    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    /**
     * Check if it is deleted.
     */
    public boolean isDeleted() {
        return mIsDeleted;
    }
}
