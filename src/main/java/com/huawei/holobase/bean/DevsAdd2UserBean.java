/*
 * Identifies a device by id, type and name, filled either by a parser or by the three-argument
 * constructor. device_type has no setter, so it is fixed once the object is built.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevsAdd2UserBean implements Serializable {
    private String device_name;
    private String device_id;
    private String device_type;

    public DevsAdd2UserBean() {
    }

    /**
     * Argument order is id, type, name, which differs from the field declaration order.
     */
    public DevsAdd2UserBean(String device_id, String device_type, String device_name) {
        this.device_id = device_id;
        this.device_type = device_type;
        this.device_name = device_name;
    }

    public String getDevice_type() {
        return device_type;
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
}
