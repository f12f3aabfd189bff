/*
 * Wraps one level of the device-organization tree as Gson maps it: the child orgs under org_list
 * and the devices under device_list. Callers mark those entries in place. setCheckStatus ticks
 * devices whose ids match a selection, and setEnableStatus enables or disables orgs and devices by
 * id lists. Both change the same DevBean and DevOrgBean objects the lists hold. homeDeviceList
 * travels alongside outside the JSON and is filled only through its setter.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 功   能：设备组织相关数据封装类
 */
public class DevOrgs implements Serializable {
    private static final long serialVersionUID = -218212623794258342L;

    @SerializedName("device_list")
    private List<DevBean> deviceList;
    @SerializedName("org_list")
    private List<DevOrgBean> orgList;

    public List<DevBean> getDeviceList() {
        return deviceList;
    }

    public List<DevOrgBean> getOrgList() {
        return orgList;
    }

    public boolean isEmpty() {
        // Empty means neither list holds any items; an absent list counts as holding none.
        return (orgList == null || orgList.size() <= 0) && (deviceList == null || deviceList.size() <= 0);
    }

    /**
     * Only ever sets checked to true, so a device not in selectedDevs keeps its earlier state. For
     * example, devices A, B and C with selection B marks B and leaves A and C as they were. A null
     * entry stops the scan, and later devices are left untouched. Each device is compared with
     * every selected device, so the work grows with the product of the two list sizes.
     */
    public void setCheckStatus(List<DevBean> selectedDevs) {
        if (selectedDevs == null || selectedDevs.size() <= 0) {
            return;
        }
        if (deviceList == null || deviceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            DevBean devBean = deviceList.get(i);
            if (devBean == null) {
                break;
            }
            for (DevBean selectedDev : selectedDevs) {
                if (selectedDev.getDeviceId().equals(devBean.getDeviceId())) {
                    devBean.setChecked(true);
                }
            }
        }
    }

    public void setDeviceList(List<DevBean> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * The two halves treat an empty id list differently. An empty devOrgIds leaves every org's
     * flag as it was, but an empty deviceIds still runs and re-enables every device. For example,
     * devOrgIds [X] with deviceIds [] disables org X, enables the other orgs and enables all
     * devices.
     */
    public void setEnableStatus(List<String> devOrgIds, List<String> deviceIds) {
        if (devOrgIds != null && devOrgIds.size() > 0) {
            if (orgList != null && orgList.size() > 0) {
                for (int i = 0; i < orgList.size(); i++) {
                    DevOrgBean devOrgBean = orgList.get(i);
                    // A null entry ends the loop, so the orgs after it keep their current flag.
                    if (devOrgBean == null) {
                        break;
                    }
                    if (devOrgIds.contains(devOrgBean.getDeviceOrgId())) {
                        devOrgBean.setEnable(false);
                    } else {
                        devOrgBean.setEnable(true);
                    }
                }
            }
        }
        if (deviceIds == null) {
            return;
        }
        if (deviceList == null || deviceList.size() <= 0) {
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            DevBean devBean = deviceList.get(i);
            if (devBean == null) {
                break;
            }
            if (deviceIds.contains(devBean.getDeviceId())) {
                devBean.setEnable(false);
            } else {
                devBean.setEnable(true);
            }
        }
    }

    public void setOrgList(List<DevOrgBean> orgList) {
        this.orgList = orgList;
    }

    /**
     * The first page of the org's own devices, fetched beside the child orgs for the home tree.
     */
    private transient com.huawei.holosens.ui.devices.list.data.model.DeviceListBean homeDeviceList;

    /**
     * Returns null until setHomeDeviceList is called. The field is transient, which keeps it out
     * of Java serialization and, under Gson's default exclusion of transient fields, out of JSON
     * parsing.
     */
    public com.huawei.holosens.ui.devices.list.data.model.DeviceListBean getHomeDeviceList() {
        return homeDeviceList;
    }

    public void setHomeDeviceList(com.huawei.holosens.ui.devices.list.data.model.DeviceListBean homeDeviceList) {
        this.homeDeviceList = homeDeviceList;
    }
}
