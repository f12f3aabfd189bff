package com.huawei.holosens.ui.home.enterprise.data.model;

import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;

/**
 * One page of the devices directly under a device organization: which org, which 0-based page,
 * and the devices of that page.
 */
public class OrgDevicePageBean {
    private String orgId;
    private int page;
    private DeviceListBean deviceListBean;

    public OrgDevicePageBean(String orgId, int page, DeviceListBean deviceListBean) {
        this.orgId = orgId;
        this.page = page;
        this.deviceListBean = deviceListBean;
    }

    public String getOrgId() {
        return orgId;
    }

    public int getPage() {
        return page;
    }

    public DeviceListBean getDeviceListBean() {
        return deviceListBean;
    }
}
