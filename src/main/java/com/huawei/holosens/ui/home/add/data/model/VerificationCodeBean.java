/*
 * Gson-mapped pair of a verification code and the device it belongs to, read from the JSON keys
 * "code" and "device_id". It is Serializable, so Java serialization can write it.
 */
package com.huawei.holosens.ui.home.add.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 验证码信息
 */
public class VerificationCodeBean implements Serializable {
    @SerializedName("code")
    private String mCode;

    @SerializedName("device_id")
    private String mDeviceId;

    public String getCode() {
        return mCode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
