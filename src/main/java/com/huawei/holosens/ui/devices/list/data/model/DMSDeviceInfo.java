/*
 * Wraps the devices_info array of a device query as a list of DeviceBean. The list is null when
 * the key is absent.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 设备信息查询结果
 */
public class DMSDeviceInfo {
    @SerializedName("devices_info")
    private List<DeviceBean> devicesInfo;

    public List<DeviceBean> getDevicesInfo() {
        return devicesInfo;
    }

    public void setDevicesInfo(List<DeviceBean> devicesInfo) {
        this.devicesInfo = devicesInfo;
    }
}
