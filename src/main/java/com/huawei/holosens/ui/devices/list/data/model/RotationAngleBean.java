/*
 * Gson reads rotation_angle as a string, not a number, so callers parse it if they need
 * arithmetic.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 画面旋转角度
 */
public class RotationAngleBean {
    @SerializedName("rotation_angle")
    private String rotationAngle;

    public String getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(String rotationAngle) {
        this.rotationAngle = rotationAngle;
    }
}
