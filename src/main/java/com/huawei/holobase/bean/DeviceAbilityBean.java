/*
 * Carries two lists of ability strings, one for the device and one for the channel, as the server
 * sends them. Either list may be null when absent from the reply, and no lookup helper is provided
 * here.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DeviceAbilityBean implements Serializable {
    private List<String> device_ability;
    private List<String> channel_ability;

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public void setChannel_ability(List<String> channel_ability) {
        this.channel_ability = channel_ability;
    }

    public List<String> getDevice_ability() {
        return device_ability;
    }

    public void setDevice_ability(List<String> device_ability) {
        this.device_ability = device_ability;
    }
}
