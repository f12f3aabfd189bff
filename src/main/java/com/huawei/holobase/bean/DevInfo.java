/*
 * Describes a single device by id, name, type, maker, model, MAC and firmware strings. Only id,
 * name and type have setters; the rest are read-only and come from parsing, and isDeviceNVR
 * derives a flag from the type string.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevInfo implements Serializable {
    private String firmware;
    private String mac;
    private String manufacture;
    private String model;
    private String device_type;
    private String device_name;
    private String device_id;

    /**
     * Case-insensitive, so "nvr" also counts; a null device_type gives false because the literal
     * is the receiver.
     */
    public boolean isDeviceNVR() {
        return "NVR".equalsIgnoreCase(device_type);
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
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

    public String getMac() {
        return mac;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }
}
