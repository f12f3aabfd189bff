package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Search result over device groups and devices.
 */
public class DevOrgQuery implements Serializable {
    private List<DevOrgBean> device_orgs;
    private List<DevBean> devices;

    public List<DevOrgBean> getDevice_orgs() {
        return device_orgs;
    }

    public List<DevBean> getDevices() {
        return devices;
    }

    /**
     * True when the search found at least one group or device.
     */
    public boolean contailDatas() {
        return (device_orgs != null && !device_orgs.isEmpty()) || (devices != null && !devices.isEmpty());
    }

    /**
     * Groups whose id is in orgIds and devices whose id is in deviceIds are greyed out.
     */
    public void setEnableStatus(List<String> orgIds, List<String> deviceIds) {
        if (device_orgs != null && orgIds != null) {
            for (DevOrgBean org : device_orgs) {
                org.setEnable(!orgIds.contains(org.getDevice_org_id()));
            }
        }
        if (devices != null && deviceIds != null) {
            for (DevBean dev : devices) {
                dev.setEnable(!deviceIds.contains(dev.getDevice_id()));
            }
        }
    }

    /**
     * Groups and devices whose id is in checkedIds are shown checked.
     */
    public void setCheckStatus(List<String> checkedIds) {
        if (device_orgs != null) {
            for (DevOrgBean org : device_orgs) {
                org.setCheckStatus(checkedIds.contains(org.getDevice_org_id()) ? 1 : 0);
            }
        }
        if (devices != null) {
            for (DevBean dev : devices) {
                dev.setCheckStatus(checkedIds.contains(dev.getDevice_id()) ? 1 : 0);
            }
        }
    }
}
