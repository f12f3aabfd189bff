/*
 * Describes one channel's result from a cloud voice distribution: the device and channel that were
 * targeted, the delivery state reported by the server, and any error text. Gson fills the public
 * fields from the snake_case keys given in the annotations. The getters and setters give the same
 * access as the fields. CloudVoiceErrorCodeUtil reads the state both to group records and to pick
 * the message shown for each one.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliverRecordBean implements Serializable {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("channel_name")
    public String channelName;
    /**
     * Compared against the constants in CloudVoiceErrorCodeUtil: SUCCESS and DELIVERING are
     * grouped as they are, and every other value, including the specific error codes, counts as a
     * failure.
     */
    @SerializedName("distribution_state")
    public String distributionState;
    @SerializedName("error_msg")
    public String errorMsg;

    public DeliverRecordBean(String deviceId, String deviceName, String channelId, String channelName, String distributionState, String errorMsg) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.channelId = channelId;
        this.channelName = channelName;
        this.distributionState = distributionState;
        this.errorMsg = errorMsg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDistributionState() {
        return distributionState;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDistributionState(String distributionState) {
        this.distributionState = distributionState;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
