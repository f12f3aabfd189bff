/*
 * Plain holder for a device model's descriptive data, filled by Gson from snake_case keys. It
 * parses nothing itself.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 设备型号特性：概述、关键规格和基本参数（后两项为 JSON 文本）
 */
public class DeviceCharacteristic {
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_model")
    private String deviceModel;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * Each list entry is one description line. A missing key leaves the list null, not empty.
     */
    @SerializedName("device_desc")
    private List<String> deviceDesc;
    /**
     * keySpecs and basicParameter stay as unparsed JSON text, so parsing them is up to the caller.
     * Either one may be null.
     */
    @SerializedName("key_specs")
    private String keySpecs;
    @SerializedName("basic_parameter")
    private String basicParameter;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(List<String> deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public String getKeySpecs() {
        return keySpecs;
    }

    public void setKeySpecs(String keySpecs) {
        this.keySpecs = keySpecs;
    }

    public String getBasicParameter() {
        return basicParameter;
    }

    public void setBasicParameter(String basicParameter) {
        this.basicParameter = basicParameter;
    }
}
