package com.huawei.holosens.data.model.live;

import java.util.List;

/**
 * Organization paths of the requested devices.
 */
public class DevOrgInfoResp {
    private List<DeviceOrgInfoBean> devices;

    public List<DeviceOrgInfoBean> getDevices() {
        return devices;
    }
}
