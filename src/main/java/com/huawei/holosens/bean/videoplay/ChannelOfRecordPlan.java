/*
 * Names one channel by the pair of device id and channel id that a record plan removal is
 * addressed to.
 */
package com.huawei.holosens.bean.videoplay;

/**
 * A channel whose record plan is removed.
 */
public class ChannelOfRecordPlan {
    private String device_id;
    private String channel_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
