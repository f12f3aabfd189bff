/*
 * One organization node in the device tree: server fields (name, id, camera, channel and admin
 * counts, role, leaf flag, device flag) plus selection state kept by the client. It reports view
 * type 1 through DevMultiEntity. checkStatus is shared by two accessor pairs,
 * getCheckStatus/setCheckStatus and getSelectedStatus/setSelectedStatus, while checked is a
 * separate boolean. DevOrgQuery sets enable and checkStatus in bulk from id lists, and DevOrgs
 * sets enable.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevOrgBean extends DevMultiEntity implements Serializable {

    /**
     * Organization rows are view type 1 in the device trees.
     */
    @Override
    public int getItemViewType() {
        // This value must differ from the view type of each other DevMultiEntity row kind so each
        // row gets its own layout.
        return 1;
    }
    private boolean checked;
    private int user_role;
    private String device_org_name;
    private String device_org_id;
    private int channel_count;
    private int camera_online_count;
    private int camera_count;
    private int admin_count_config;
    private int admin_count;

    public DevOrgBean() {
    }

    /**
     * All counts stay 0 and the name stays null.
     */
    public DevOrgBean(String device_org_id) {
        this.device_org_id = device_org_id;
    }

    public int getAdmin_count() {
        return admin_count;
    }

    public void setAdmin_count(int admin_count) {
        this.admin_count = admin_count;
    }

    public int getAdmin_count_config() {
        return admin_count_config;
    }

    public void setAdmin_count_config(int admin_count_config) {
        this.admin_count_config = admin_count_config;
    }

    /**
     * Returns the count as text; a count of 0 yields "0", never null.
     */
    public String getCameraOnlineTotalCount() {
        return String.valueOf(camera_online_count);
    }

    public String getCameraTotalCount() {
        return String.valueOf(camera_count);
    }

    public int getCamera_count() {
        return camera_count;
    }

    public void setCamera_count(int camera_count) {
        this.camera_count = camera_count;
    }

    public int getCamera_online_count() {
        return camera_online_count;
    }

    public void setCamera_online_count(int camera_online_count) {
        this.camera_online_count = camera_online_count;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getDevice_org_id() {
        return device_org_id;
    }

    public void setDevice_org_id(String device_org_id) {
        this.device_org_id = device_org_id;
    }

    public String getDevice_org_name() {
        return device_org_name;
    }

    public void setDevice_org_name(String device_org_name) {
        this.device_org_name = device_org_name;
    }

    /** An organization with no cameras and no sub-organization devices. */
    public boolean isEmpty() {
        // Example: camera_count 0 and hasDevices 3 gives false; both 0 gives true.
        return camera_count == 0 && hasDevices == 0;
    }
    /**
     * Written only through setHasDevices and read only by isEmpty; any nonzero value counts as
     * having devices.
     */
    private int hasDevices;

    public void setHasDevices(int hasDevices) {
        this.hasDevices = hasDevices;
    }
    /**
     * Only the value 1 makes isLeaf true; 0 or any other number means not a leaf. It has no
     * setter, so only parsing sets it.
     */
    private int is_leaf;

    public boolean isLeaf() {
        return is_leaf == 1;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    /**
     * transient, so Java serialization leaves both fields out; enable starts true for objects
     * built by a constructor.
     */
    private transient boolean enable = true;
    private transient int checkStatus;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** 0 none, 1 all, 2 some of the group's devices selected. */
    public int getSelectedStatus() {
        // Reads the same field as getCheckStatus, so setSelectedStatus and setCheckStatus
        // overwrite each other.
        return checkStatus;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.checkStatus = selectedStatus;
    }
}
