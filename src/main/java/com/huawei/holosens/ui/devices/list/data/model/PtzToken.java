/*
 * Holds the control_token returned for PTZ control, as a single string.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 云台控制令牌
 */
public class PtzToken {
    private String control_token;

    public String getControl_token() {
        return control_token;
    }

    public void setControl_token(String control_token) {
        this.control_token = control_token;
    }
}
