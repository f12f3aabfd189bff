/*
 * One search hit: its type code, online state, group, device and channel ids and display name.
 * isDeviceNVR reads the numeric type, unlike the classes here that compare a device_type string.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevSearch implements Serializable {
    private int type;
    private int online_state;
    private String group_id;
    private String device_id;
    private String channel_id;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Only type 1 counts; any other value, including the default 0, gives false.
     */
    public boolean isDeviceNVR() {
        return type == 1;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    /**
     * No setter; only parsing fills name.
     */
    private String name;

    public String getName() {
        return name;
    }

    public int getOnline_state() {
        return online_state;
    }

    public void setOnline_state(int online_state) {
        this.online_state = online_state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
