/*
 * A device row of the older device tree, holding the id, name, type, status, channel count,
 * permissions and connection type filled from the reply's JSON. It reports view type 2 to the
 * list. Its two type checks read device_type and connect_type.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class UserDev extends DevMultiEntity implements Serializable {

    /**
     * Device rows are view type 2 (organization rows are 1).
     */
    @Override
    public int getItemViewType() {
        return 2;
    }

    /**
     * The permissions are kept as the single string the server sends; nothing here splits it.
     */
    private String permissions;
    private String device_type;
    private int device_status;
    private String device_name;
    private String device_id;
    private int channel_count;

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    /**
     * Matches "NVR" ignoring case; a null device_type gives false.
     */
    public boolean isDeviceNVR() {
        return "NVR".equalsIgnoreCase(device_type);
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
    /**
     * This field has no setter, so only deserialization fills it; until then isGB28181Device
     * returns false.
     */
    private String connect_type;

    /**
     * Compares ignoring case, so "gb28181" also counts as GB28181.
     */
    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
