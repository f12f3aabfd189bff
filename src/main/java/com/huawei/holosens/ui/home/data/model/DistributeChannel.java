/*
 * Identifies one channel of one device, which Gson serialises as device_id and channel_id. It can
 * be built either from the two ids or from one combined "device/channel" string.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

public class DistributeChannel {
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("channel_id")
    public String channelId;

    public DistributeChannel(String deviceId, String channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Splits on "/", so "d1/c2" gives deviceId d1 and channelId c2. Parts after a second slash are
     * ignored, and a string without a slash throws ArrayIndexOutOfBoundsException.
     */
    public DistributeChannel(String id) {
        this.deviceId = id.split("/")[0];
        this.channelId = id.split("/")[1];
    }
}
