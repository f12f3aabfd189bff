/*
 * Gson reads the target recognition protocol state into two plain strings, one from device_state
 * for the device and one from channel_state for the channel.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 目标识别协议状态（OPENED/CLOSED）
 */
public class GetTargetsAuthVo {
    @SerializedName("device_state")
    private String deviceState;
    /**
     * The channel state is kept apart from the device state, so callers read each one on its own.
     */
    @SerializedName("channel_state")
    private String channelState;

    public String getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public String getChannelState() {
        return channelState;
    }

    public void setChannelState(String channelState) {
        this.channelState = channelState;
    }
}
