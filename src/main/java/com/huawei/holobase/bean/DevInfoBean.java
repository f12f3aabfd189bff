package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevInfoBean implements Serializable {
    private List user_list;
    private String firmware_version;
    private String device_type;
    private String device_name;
    private String device_id;
    private int connect_type;

    public int getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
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

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public List getUser_list() {
        return user_list;
    }

    public void setUser_list(List user_list) {
        this.user_list = user_list;
    }
}
