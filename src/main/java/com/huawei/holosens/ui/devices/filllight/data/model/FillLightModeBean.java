/*
 * Carries one fill light mode string, which Gson reads from the fill_light_type key.
 */
package com.huawei.holosens.ui.devices.filllight.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 补光灯灯光模式
 */
public class FillLightModeBean {
    @SerializedName("fill_light_type")
    private String fillLightType;

    public String getFillLightType() {
        return fillLightType;
    }

    public void setFillLightType(String fillLightType) {
        this.fillLightType = fillLightType;
    }
}
