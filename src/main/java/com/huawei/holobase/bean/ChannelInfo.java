/*
 * Holds one channel's description: its id, name and state, the id and type of its device, and the
 * hardware's maker, model, MAC address and firmware.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class ChannelInfo implements Serializable {
    /**
     * manufacture is the only field without a setter, so it can be read but not changed on an
     * instance; every other field has both accessors.
     */
    private String manufacture;
    private String model;
    private String mac;
    private String firmware;
    private String device_type;
    private String device_id;
    /**
     * The state is a raw int; this class gives its values no meaning and does no check on them.
     */
    private int channel_state;
    private String channel_name;
    private String channel_id;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getChannel_state() {
        return channel_state;
    }

    public void setChannel_state(int channel_state) {
        this.channel_state = channel_state;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacture() {
        return manufacture;
    }
}
