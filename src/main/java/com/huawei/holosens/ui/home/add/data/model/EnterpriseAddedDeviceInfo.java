package com.huawei.holosens.ui.home.add.data.model;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.List;

/**
 * A device just added in the enterprise version, with the organization path it was added under
 * (root first). A null path makes the enterprise home reload its organizations.
 */
public class EnterpriseAddedDeviceInfo {
    private final Device device;
    private final List<DevOrgBean> orgList;

    public EnterpriseAddedDeviceInfo(Device device, List<DevOrgBean> orgList) {
        this.device = device;
        this.orgList = orgList;
    }

    public Device getDevice() {
        return device;
    }

    public List<DevOrgBean> getOrgList() {
        return orgList;
    }
}
