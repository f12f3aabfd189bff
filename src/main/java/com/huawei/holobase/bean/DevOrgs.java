package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One level of the device organization tree: its sub-groups and its devices.
 */
public class DevOrgs implements Serializable {
    private List<DevOrgBean> org_list;
    private List<DevBean> device_list;

    public List<DevOrgBean> getOrg_list() {
        return org_list;
    }

    public void setOrg_list(List<DevOrgBean> org_list) {
        this.org_list = org_list;
    }

    public List<DevBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DevBean> device_list) {
        this.device_list = device_list;
    }

    /**
     * True when the level holds neither groups nor devices.
     */
    public boolean isEmpty() {
        return (org_list == null || org_list.isEmpty()) && (device_list == null || device_list.isEmpty());
    }

    /**
     * Groups whose id is in orgIds and devices whose id is in deviceIds are greyed out.
     */
    public void setEnableStatus(List<String> orgIds, List<String> deviceIds) {
        if (org_list != null && orgIds != null) {
            for (DevOrgBean org : org_list) {
                org.setEnable(!orgIds.contains(org.getDevice_org_id()));
            }
        }
        if (device_list != null && deviceIds != null) {
            for (DevBean dev : device_list) {
                dev.setEnable(!deviceIds.contains(dev.getDevice_id()));
            }
        }
    }

    /**
     * Devices already picked (same device id) are shown checked.
     */
    public void setCheckStatus(List<DevBean> checked) {
        if (device_list == null || checked == null) {
            return;
        }
        for (DevBean dev : device_list) {
            boolean picked = false;
            for (DevBean c : checked) {
                if (c.getDevice_id() != null && c.getDevice_id().equals(dev.getDevice_id())) {
                    picked = true;
                    break;
                }
            }
            dev.setChecked(picked);
        }
    }
}
