/*
 * Carries the device password state string from the security_key_state key. This class gives the
 * value no meaning and does no checks on it.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备密码状态
 */
public class DevicePasswordBean {
    @SerializedName("security_key_state")
    private String securityKeyState;

    public String getSecurityKeyState() {
        return securityKeyState;
    }

    public void setSecurityKeyState(String securityKeyState) {
        this.securityKeyState = securityKeyState;
    }
}
