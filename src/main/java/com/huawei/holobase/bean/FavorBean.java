/*
 * Describes one favorited channel: its id, name and status, the owning device's id, type and
 * connection type, ownership, management and full-time status, and a permission string. Helpers
 * derive the channel number from channel_id, whether the device is an NVR or GB28181 device, and
 * play and playback rights from fixed positions of the permission string.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class FavorBean implements Serializable {
    private String permission;
    private int own_type;
    private int manage_status;
    private int full_time_status;
    private String device_type;
    private String device_id;
    private String connect_type;
    private int channel_status;
    private String channel_name;
    private String channel_id;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getChannel_status() {
        return channel_status;
    }

    public void setChannel_status(int channel_status) {
        this.channel_status = channel_status;
    }

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    /** The channel's number on its device (channel_id read as a number; 0 when it is not one). */
    public int getDeviceChannel_id() {
        // Example: "3" and "03" both give 3; "ch3", "" or null throw NumberFormatException and
        // fall to 0, so 0 cannot be told from a real channel 0.
        try {
            return Integer.parseInt(channel_id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isDeviceNVR() {
        // Case-insensitive match on the type text; a null type gives false.
        return "NVR".equalsIgnoreCase(device_type);
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public int getFull_time_status() {
        return full_time_status;
    }

    public void setFull_time_status(int full_time_status) {
        this.full_time_status = full_time_status;
    }

    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    public int getManage_status() {
        return manage_status;
    }

    public void setManage_status(int manage_status) {
        this.manage_status = manage_status;
    }

    public int getOwn_type() {
        return own_type;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** Permission digit 0 is live view; no permission string means full rights. */
    public boolean hasPlayPermission() {
        // Example: "10" allows play, "01" does not; the empty check runs before charAt(0), so ""
        // cannot throw.
        return permission == null || permission.isEmpty() || permission.charAt(0) == '1';
    }

    /** Permission digit 1 is playback; no permission string means full rights. */
    public boolean hasPlayBackPermission() {
        // Example: "11" allows playback, "10" does not; a one-character string such as "0" still
        // allows playback because length under 2 short-circuits.
        return permission == null || permission.length() < 2 || permission.charAt(1) == '1';
    }
}
