package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * One device/channel pair of a delete request; channel -1 stands for the whole device.
 */
public class DelDevChannels implements Serializable {
    private String device_id;
    private int channel_id;

    public DelDevChannels() {
    }

    public DelDevChannels(String device_id, int channel_id) {
        this.device_id = device_id;
        this.channel_id = channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getChannel_id() {
        return channel_id;
    }
}
