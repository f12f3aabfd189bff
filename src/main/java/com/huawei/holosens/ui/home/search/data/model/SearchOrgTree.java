package com.huawei.holosens.ui.home.search.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.util.List;

/**
 * One organization of an org search result, with the matching sub-organizations below it and the
 * devices directly under it. The counts are rewritten by the search view model to cover the whole
 * subtree.
 */
public class SearchOrgTree extends IndexableEntity {
    @SerializedName("device_org_id")
    private String deviceOrgId;

    @SerializedName("device_org_name")
    private String deviceOrgName;

    @SerializedName("camera_count")
    private int cameraCount;

    @SerializedName("camera_online_count")
    private int cameraOnlineCount;

    @SerializedName("children")
    private List<SearchOrgTree> children;

    @SerializedName("devices")
    private List<Device> deviceList;

    private transient boolean hasDirectDevices;

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public String getDeviceOrgName() {
        return deviceOrgName;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public int getCameraOnlineCount() {
        return cameraOnlineCount;
    }

    public void setCameraOnlineCount(int cameraOnlineCount) {
        this.cameraOnlineCount = cameraOnlineCount;
    }

    public List<SearchOrgTree> getChildren() {
        return children;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setHasDirectDevices(boolean hasDirectDevices) {
        this.hasDirectDevices = hasDirectDevices;
    }

    /**
     * An organization is empty when neither it nor any organization below it holds a device.
     */
    public boolean isEmpty() {
        if (hasDirectDevices) {
            return false;
        }
        if (children != null) {
            for (SearchOrgTree child : children) {
                if (!child.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tree nodes hold their data as an IndexableEntity; an organization sorts by its name.
     */
    @Override
    public String getFieldForSort() {
        return deviceOrgName;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }

    public void setDeviceOrgName(String deviceOrgName) {
        this.deviceOrgName = deviceOrgName;
    }
}
