/*
 * Holds one device as the server lists it: ids, name, type, status numbers, connection type,
 * abilities, permission and two channel lists. It overrides the row view type and derives answers
 * from its fields. Online and unregistered come from device_status, live view and playback rights
 * from permission, GB28181 from connect_type, and NVR from device_type. Two transient fields,
 * enable and checkStatus, hold state that Java serialization leaves out. Three constructors build
 * an empty object, one with id and name, or one that also sets type, online state and channel
 * count.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevBean extends DevMultiEntity implements Serializable {

    /**
     * Device rows are view type 2 in the device trees.
     */
    @Override
    public int getItemViewType() {
        // A constant, so every device row takes one kind; ChannelBean returns 3 instead.
        return 2;
    }
    /**
     * checked is an ordinary field, unlike enable and checkStatus below, so Java serialization
     * keeps it.
     */
    private boolean checked;
    private String permission;
    private int shared_times;
    private int own_type;
    /**
     * online_state and device_status are separate ints. isOnline reads only device_status, so
     * setting online_state, as the five-argument constructor does, does not change what isOnline
     * returns.
     */
    private int online_state;
    private int manage_status;
    private int is_shared;
    private String ipc_device_channel_id;
    private String group_id;
    private int full_time_status;
    private String device_type;
    private int device_status;
    private String device_name;
    private String device_id;
    private List<String> device_ability;
    private String connect_type;
    /**
     * channels and channel_list are two distinct lists of ChannelBean filled from different keys.
     * Neither is derived from the other, so code must read the one the reply fills.
     */
    private List<ChannelBean> channels;
    /**
     * channel_total, channel_online_total and channel_count are stored counts; none is computed
     * from the size of either list.
     */
    private int channel_total;
    private int channel_online_total;
    private List<ChannelBean> channel_list;
    private String channel_id;
    private int channel_count;


    /**
     * Leaves every field at its default, except that the initializer below sets enable to true.
     */
    public DevBean() {
    }

    public DevBean(String device_id, String device_name) {
        this.device_id = device_id;
        this.device_name = device_name;
    }

    public DevBean(String device_id, String device_name, String device_type, int online_state, int channel_count) {
        // Delegates id and name to the two-argument constructor, then sets the other three.
        // channel_id, device_status and both lists stay at their defaults.
        this(device_id, device_name);
        this.device_type = device_type;
        this.online_state = online_state;
        this.channel_count = channel_count;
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

    public List<ChannelBean> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<ChannelBean> channel_list) {
        this.channel_list = channel_list;
    }

    public int getChannel_online_total() {
        return channel_online_total;
    }

    public void setChannel_online_total(int channel_online_total) {
        this.channel_online_total = channel_online_total;
    }

    public int getChannel_total() {
        return channel_total;
    }

    public void setChannel_total(int channel_total) {
        this.channel_total = channel_total;
    }

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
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

    public int getFull_time_status() {
        return full_time_status;
    }

    public void setFull_time_status(int full_time_status) {
        this.full_time_status = full_time_status;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getIpc_device_channel_id() {
        return ipc_device_channel_id;
    }

    public void setIpc_device_channel_id(String ipc_device_channel_id) {
        this.ipc_device_channel_id = ipc_device_channel_id;
    }

    public int getIs_shared() {
        return is_shared;
    }

    public void setIs_shared(int is_shared) {
        this.is_shared = is_shared;
    }

    public int getManage_status() {
        return manage_status;
    }

    public void setManage_status(int manage_status) {
        this.manage_status = manage_status;
    }

    /**
     * Only device_status 1 counts as online; 0, 2 or any other value gives false.
     */
    public boolean isOnline() {
        return device_status == 1;
    }

    public int getOnline_state() {
        return online_state;
    }

    public void setOnline_state(int online_state) {
        this.online_state = online_state;
    }

    public int getOwn_type() {
        return own_type;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public int getShared_times() {
        return shared_times;
    }

    public void setShared_times(int shared_times) {
        this.shared_times = shared_times;
    }

    /**
     * Only device_status 2 counts, so with this method and isOnline a device is never both online
     * and unregistered.
     */
    public boolean isUnRegistered() {
        return device_status == 2;
    }

    /**
     * transient keeps enable and checkStatus out of Java serialization. When an instance is
     * rebuilt by Java deserialization, the field initializer does not run, so enable comes back
     * false instead of true and checkStatus comes back 0.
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

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /** Permission digit 0 is live view; no permission string means full rights. */
    public boolean hasPlayPermission() {
        // Example: permission "10" gives true and "01" gives false. Null or "" give true before
        // charAt runs.
        return permission == null || permission.isEmpty() || permission.charAt(0) == '1';
    }

    /** Permission digit 1 is playback; no permission string means full rights. */
    public boolean hasPlayBackPermission() {
        // Example: "11" gives true and "10" gives false. A one-character permission gives true,
        // because length < 2 is checked first.
        return permission == null || permission.length() < 2 || permission.charAt(1) == '1';
    }

    /**
     * Case is ignored and the literal is the receiver, so a null connect_type gives false instead
     * of throwing.
     */
    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    /**
     * "nvr" counts as NVR because case is ignored; a null device_type gives false instead of
     * throwing.
     */
    public boolean isDeviceNVR() {
        return "NVR".equalsIgnoreCase(device_type);
    }
}
