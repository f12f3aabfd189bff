/*
 * Holds one device organization as Gson maps it from JSON. It carries the org's id, name, parent
 * and level, the user's role in it, and counts of admins, channels and cameras, both for the org
 * alone and with its sub-orgs. checked, selectedStatus and isEnable are client-side state, and
 * DevOrgs.setEnableStatus sets isEnable from a list of org ids. isLeaf and isEmpty turn the
 * is_leaf, camera_count and has_devices codes into yes-or-no tests. A DevOrgs of child orgs and
 * devices can be attached through setDevOrgs.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;

/**
 * 功   能：组织信息
 */
public class DevOrgBean extends IndexableEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps Serializable copies readable across compatible class changes.
     */
    private static final long serialVersionUID = -7536357249513395911L;
    /**
     * 管理员数量
     */
    @SerializedName("admin_count")
    private int adminCount;
    /**
     * 配置的管理员数量
     */
    @SerializedName("admin_count_config")
    private int adminCountConfig;
    /**
     * Client-side selection flag with no JSON key; it starts false on every new instance.
     */
    private boolean checked;
    /**
     * 摄像机数量
     */
    @SerializedName("camera_count")
    private int cameraCount;
    @SerializedName("camera_online_count")
    private int cameraOnlineCount;
    /**
     * 通道数量
     */
    @SerializedName("channel_count")
    private int channelCount;
    /**
     * 组织ID
     */
    @SerializedName("device_org_id")
    private String deviceOrgId;
    /**
     * 组织层级
     */
    @SerializedName("device_org_level")
    private int deviceOrgLevel;
    /**
     * 组织名称
     */
    @SerializedName("device_org_name")
    private String deviceOrgName;
    /**
     * 上级组织ID
     */
    @SerializedName("device_org_parent_id")
    private String deviceOrgParentId;
    /**
     * 下级组织和设备
     */
    private DevOrgs devOrgs;
    @SerializedName("is_leaf")
    private int isLeaf;
    /**
     * An int rather than a boolean, so it can carry more than two selection states; it has no JSON
     * key and starts at 0.
     */
    private int selectedStatus;
    /**
     * 用户在组织中的角色
     */
    @SerializedName("user_role")
    private int userRole;
    /**
     * Starts true under both constructors; DevOrgs.setEnableStatus turns it off for orgs whose id
     * is in its list.
     */
    private boolean isEnable = true;

    public DevOrgBean() {
        // Every instance made through this constructor, including those Gson builds, gets the same
        // fixed label passed to IndexableEntity.setIndex.
        setIndex("\u7ec4\u7ec7");
    }

    /**
     * Sets only the id; unlike the no-arg constructor it does not call setIndex.
     */
    public DevOrgBean(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public int getAdminCountConfig() {
        return adminCountConfig;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public int getCameraOnlineCount() {
        return cameraOnlineCount;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public DevOrgs getDevOrgs() {
        return devOrgs;
    }

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public int getDeviceOrgLevel() {
        return deviceOrgLevel;
    }

    public String getDeviceOrgName() {
        return deviceOrgName;
    }

    public String getDeviceOrgParentId() {
        return deviceOrgParentId;
    }

    @Override
    public String getFieldForSort() {
        // Sorts by device_org_name; a missing name gives a null sort key.
        return deviceOrgName;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public int getUserRole() {
        return userRole;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public void setAdminCountConfig(int adminCountConfig) {
        this.adminCountConfig = adminCountConfig;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public void setCameraOnlineCount(int cameraOnlineCount) {
        this.cameraOnlineCount = cameraOnlineCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDevOrgs(DevOrgs devOrgs) {
        this.devOrgs = devOrgs;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }

    public void setDeviceOrgLevel(int deviceOrgLevel) {
        this.deviceOrgLevel = deviceOrgLevel;
    }

    public void setDeviceOrgName(String deviceOrgName) {
        this.deviceOrgName = deviceOrgName;
    }

    public void setDeviceOrgParentId(String deviceOrgParentId) {
        this.deviceOrgParentId = deviceOrgParentId;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    /**
     * 1 when the org holds devices of its own, as the home tree counts them.
     */
    @SerializedName("has_devices")
    private int hasDevices;

    public void setHasDevices(int hasDevices) {
        this.hasDevices = hasDevices;
    }

    public boolean isLeaf() {
        // is_leaf must be exactly 1; the default 0 when the key is missing reads as not a leaf.
        return isLeaf == 1;
    }

    /**
     * An org with no child orgs and no devices: the home tree neither expands nor queries it.
     */
    public boolean isEmpty() {
        // All three conditions must hold. For example, is_leaf 1, camera_count 0 and has_devices 1
        // gives false, because the org still holds devices.
        return isLeaf() && cameraCount == 0 && hasDevices == 0;
    }

    /**
     * Cameras of the org together with its sub-orgs, all and online (camera_count holds its own).
     */
    @SerializedName("camera_total_count")
    private int cameraTotalCount;
    @SerializedName("camera_online_total_count")
    private int cameraOnlineTotalCount;

    /**
     * Unlike cameraCount, this total includes the cameras of the sub-orgs.
     */
    public int getCameraTotalCount() {
        return cameraTotalCount;
    }

    public int getCameraOnlineTotalCount() {
        return cameraOnlineTotalCount;
    }
}
