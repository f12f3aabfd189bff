/*
 * Gson reads one light's type and its switch state from light_type and light_switch, both kept as
 * raw strings.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 一个灯的开关状态（ON/OFF）
 */
public class LightSwitchBean {
    @SerializedName("light_type")
    private String lightType;
    /**
     * The state string is stored as received, so any case or spelling checks belong to callers.
     */
    @SerializedName("light_switch")
    private String lightSwitch;

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    public String getLightSwitch() {
        return lightSwitch;
    }

    public void setLightSwitch(String lightSwitch) {
        this.lightSwitch = lightSwitch;
    }
}
