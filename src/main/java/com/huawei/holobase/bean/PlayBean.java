/*
 * Describes one video window to play: the device and channel, its name, whether it is shared, and
 * the state the server reports, such as online status, abilities, permission and connection type.
 * The longer constructors first run the five-argument form and then set their extra field. The
 * no-argument form leaves every field at its default for Gson. isGB28181Device decides by
 * connect_type, which only the setter or the JSON fills.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class PlayBean implements Serializable {
    private int type;
    private boolean shared;
    private String permission;
    private int onlineStatus;
    private List<String> nvr_ability;
    private String nickName;
    private String ipc_device_channel_id;
    private int full_time_status;
    private List<String> device_ability;
    private String deviceId;
    private String connect_type;
    private int channelId;


    /**
     * Leaves every field at its default (0, false or null), for Gson or for callers that fill
     * fields through the setters.
     */
    public PlayBean() {
    }

    /**
     * type: 0 a channel of a device tree, 1 a camera (IPC), 2 a channel of an NVR; channelId is
     * the window's channel number on the device; shared marks a device shared to this account.
     */
    public PlayBean(int type, String deviceId, int channelId, String nickName, boolean shared) {
        this.type = type;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.nickName = nickName;
        this.shared = shared;
    }

    /**
     * Chains to the five-argument constructor and then records the IPC channel id as text;
     * onlineStatus stays 0.
     */
    public PlayBean(int type, String deviceId, int channelId, String nickName, boolean shared, String ipcDeviceChannelId) {
        this(type, deviceId, channelId, nickName, shared);
        this.ipc_device_channel_id = ipcDeviceChannelId;
    }

    /**
     * Chains to the five-argument form and sets the online status; ipc_device_channel_id stays
     * null.
     */
    public PlayBean(int type, String deviceId, int channelId, String nickName, boolean shared, int onlineStatus) {
        this(type, deviceId, channelId, nickName, shared);
        this.onlineStatus = onlineStatus;
    }

    /**
     * Goes through the six-argument String form, which itself calls the base form, so all seven
     * fields are set. For example, (2, id, 3, name, false, chId, 1) gives type 2, channel 3 and
     * online status 1.
     */
    public PlayBean(int type, String deviceId, int channelId, String nickName, boolean shared, String ipcDeviceChannelId, int onlineStatus) {
        this(type, deviceId, channelId, nickName, shared, ipcDeviceChannelId);
        this.onlineStatus = onlineStatus;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public List<String> getDevice_ability() {
        return device_ability;
    }

    public void setDevice_ability(List<String> device_ability) {
        this.device_ability = device_ability;
    }

    public int getFull_time_status() {
        return full_time_status;
    }

    public void setFull_time_status(int full_time_status) {
        this.full_time_status = full_time_status;
    }

    /**
     * Compares connect_type ignoring case, so "gb28181" also matches. A null connect_type gives
     * false rather than an exception.
     */
    public boolean isGB28181Device() {
        return "GB28181".equalsIgnoreCase(connect_type);
    }

    public String getIpc_device_channel_id() {
        return ipc_device_channel_id;
    }

    public void setIpc_device_channel_id(String ipc_device_channel_id) {
        this.ipc_device_channel_id = ipc_device_channel_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<String> getNvr_ability() {
        return nvr_ability;
    }

    public void setNvr_ability(List<String> nvr_ability) {
        this.nvr_ability = nvr_ability;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
