package com.huawei.holosens.data.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A device with the organizations it sits under, root first.
 */
public class DeviceOrgInfoBean {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_orgs")
    private List<DeviceOrgInfo> deviceOrgs;

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The organization ids in path order, in a new list the caller may extend.
     */
    public List<String> getPidsFromOrgList() {
        List<String> ids = new ArrayList<>();
        if (deviceOrgs != null) {
            for (DeviceOrgInfo org : deviceOrgs) {
                ids.add(org.getDeviceOrgId());
            }
        }
        return ids;
    }
}
