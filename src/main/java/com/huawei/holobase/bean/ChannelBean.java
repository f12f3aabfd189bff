/*
 * Holds one channel of a device: its ids and name, state numbers, connection type, ability lists,
 * sharing and ownership figures, and a permission string. Besides plain accessors, it derives
 * three answers. Live view and playback rights come from the first two characters of permission,
 * and GB28181 comes from connect_type. operConnectType writes connect_type, so it decides what
 * isGB28181Device returns afterwards.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class ChannelBean extends DevMultiEntity implements Serializable {

    /**
     * Channel rows are view type 3 in the assignment tree.
     */
    @Override
    public int getItemViewType() {
        // A fixed constant, so every ChannelBean takes the same row kind; DevBean returns 2
        // instead.
        return 3;
    }

    private boolean checked;
    private String group_id;
    private int shared_times;
    /**
     * Each character of permission stands for one right. Only the character '1' grants a right, so
     * any other character, such as '0', denies it.
     */
    private String permission;
    private int own_type;
    private int manage_status;
    private int is_share;
    private int full_time_status;
    private boolean enable;
    private String device_type;
    private String device_id;
    /**
     * Two separate ability lists are kept, one under the device key and one under the channel key.
     * The setters store the given list object itself.
     */
    private List<String> device_ability;
    private String connect_type;
    /**
     * channel_status and channel_state are separate ints with separate accessors; nothing here
     * ties one to the other.
     */
    private int channel_status;
    private int channel_state;
    private String channel_name;
    private String channel_id;
    private int channel_count;
    private List<String> channel_ability;

    public List<String> getChannel_ability() {
        return channel_ability;
    }

    public void setChannel_ability(List<String> channel_ability) {
        this.channel_ability = channel_ability;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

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

    public int getChannel_state() {
        return channel_state;
    }

    public void setChannel_state(int channel_state) {
        this.channel_state = channel_state;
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

    public List<String> getDevice_ability() {
        return device_ability;
    }

    public void setDevice_ability(List<String> device_ability) {
        this.device_ability = device_ability;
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

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getFull_time_status() {
        return full_time_status;
    }

    public void setFull_time_status(int full_time_status) {
        this.full_time_status = full_time_status;
    }

    public boolean isGB28181Device() {
        // Case is ignored and the literal is the receiver, so a null connect_type gives false and
        // "gb28181" gives true.
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    public int getIs_share() {
        return is_share;
    }

    public void setIs_share(int is_share) {
        this.is_share = is_share;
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

    public int getShared_times() {
        return shared_times;
    }

    public void setShared_times(int shared_times) {
        this.shared_times = shared_times;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /** Permission digit 0 is live view; no permission string means full rights. */
    public boolean hasPlayPermission() {
        // Example: "10" gives true and "01" gives false. Null or "" give true before charAt runs,
        // so an empty string never throws.
        return permission == null || permission.isEmpty() || permission.charAt(0) == '1';
    }

    /** Permission digit 1 is playback; no permission string means full rights. */
    public boolean hasPlayBackPermission() {
        // Example: "11" gives true and "10" gives false. A one-character string such as "0" has no
        // second digit, so playback counts as allowed even when live view is not.
        return permission == null || permission.length() < 2 || permission.charAt(1) == '1';
    }

    /** Marks the channel's connection as GB28181 (true) or the vendor's own protocol. */
    public void operConnectType(boolean gb28181) {
        // False stores "HOLO", so after operConnectType(false) isGB28181Device returns false, and
        // after operConnectType(true) it returns true.
        connect_type = gb28181 ? "GB28181" : "HOLO";
    }
}
