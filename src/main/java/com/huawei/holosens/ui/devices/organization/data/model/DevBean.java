/*
 * Holds one device as Gson maps it from JSON, plus two client-side flags, checked and isEnable,
 * that DevOrgs sets from lists of device ids. Derived checks turn raw codes into answers.
 * connect_type 2 gives isGB28181Device, own_type 2 gives isSharedDevice, and device_status 1 and 2
 * give isOnline and isUnRegistered. A device_type of NVR or DVR, in any case, gives isDeviceNVR.
 * The permission string is read one character per right, and a missing or too-short string grants
 * that right.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 设备对应的ID等信息
 */
public class DevBean extends IndexableEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances written as Serializable readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 438429898809238695L;

    private int type;

    @SerializedName("channel_count")
    private int channelCount;
    /**
     * Defaults to "0", which stays in place when the JSON omits channel_id, because the field
     * initializer runs in the constructor before Gson sets fields.
     */
    @SerializedName("channel_id")
    private String channelId = "0";
    /**
     * 通道在线总数
     */
    @SerializedName("channel_online_total")
    private int channelOnlineTotal;
    /**
     * 通道总数
     */
    @SerializedName("channel_total")
    private int channelTotal;

    /**
     * 设备接入类型  国标为2
     */
    @SerializedName("connect_type")
    private int connectType;

    /**
     * 设备能力列表
     */
    @SerializedName("device_ability")
    private List<String> deviceAbility;

    /**
     * 设备序列号
     */
    @SerializedName("device_id")
    private String deviceId;
    /**
     * 设备型号
     */
    private String deviceModel;
    /**
     * 设备名称
     */
    @SerializedName("device_name")
    private String deviceName;
    /**
     * 设备所属orgid
     */
    @SerializedName("device_org_id")
    private String deviceOrgId;
    /**
     * 上级设备ID
     */
    @SerializedName("device_parent_id")
    private String deviceParentId;
    /**
     * 设备接入状态
     */
    @SerializedName("device_status")
    private int deviceStatus;
    /**
     * 设备类型
     */
    @SerializedName("device_type")
    private String deviceType;
    /**
     * 设备升级状态
     */
    @SerializedName("device_update")
    private int deviceUpdate;
    /**
     * 是否全天录像
     */
    @SerializedName("full_time_status")
    private int fullTimeStatus;
    @SerializedName("group_id")
    private String groupId;
    /**
     * channelId
     */
    @SerializedName("ipc_device_channel_id")
    private String ipcDeviceChannelId;
    /**
     * 是否共享设备
     */
    @SerializedName("is_shared")
    private int isShared;
    /**
     * 管理状态
     */
    @SerializedName("manage_status")
    private int manageStatus;

    /**
     * 设备名称
     */
    private String name;
    /**
     * 设备上线状态
     */
    @SerializedName("online_state")
    private int onlineState;
    /**
     * 区别是不是共享的设备 2共享
     */
    @SerializedName("own_type")
    private int ownType;
    /**
     * 设备共享权限配置
     */
    private String permission;
    /**
     * 分享次数
     */
    @SerializedName("shared_times")
    private int sharedTimes;
    /**
     * 设备是否选中
     */
    private boolean checked;
    /**
     * Starts true; DevOrgs.setEnableStatus overwrites it from a list of device ids.
     */
    private boolean isEnable = true;


    /**
     * Leaves every other field at its default: channelId stays "0", isEnable stays true, and
     * getDeviceType returns "" until a type is set.
     */
    public DevBean(String deviceId, String deviceName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public DevBean(String deviceId, String deviceName, String deviceType, int onlineState, int deviceUpdate) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.onlineState = onlineState;
        this.deviceUpdate = deviceUpdate;
    }

    /**
     * Because a no-arg constructor is present, Gson builds instances through it, so the channelId
     * and isEnable initializers also apply to parsed devices.
     */
    public DevBean() {

    }

    public int getChannelCount() {
        return channelCount;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChannelOnlineTotal() {
        return channelOnlineTotal;
    }

    public int getChannelTotal() {
        return channelTotal;
    }

    public int getConnectType() {
        return connectType;
    }

    public List<String> getDeviceAbility() {
        return deviceAbility;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOrgId() {
        return deviceOrgId;
    }

    public String getDeviceParentId() {
        return deviceParentId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getDeviceType() {
        // Never returns null: a null or empty deviceType reads as "", so callers can compare or
        // display it directly.
        return TextUtils.isEmpty(deviceType) ? "" : deviceType;
    }

    public int getDeviceUpdate() {
        return deviceUpdate;
    }

    @Override
    public String getFieldForSort() {
        // The IndexableEntity sort key is the device_name value, not name; it is null when the
        // JSON leaves device_name out.
        return deviceName;
    }

    public int getFullTimeStatus() {
        return fullTimeStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIpcDeviceChannelId() {
        return ipcDeviceChannelId;
    }

    public int getIsShared() {
        return isShared;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    public String getName() {
        return name;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public int getOwnType() {
        return ownType;
    }

    public String getPermission() {
        return permission;
    }

    public int getSharedTimes() {
        return sharedTimes;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads the call right from index 3 of permission, true only for "1". The string needs at
     * least four characters, otherwise the right is granted. For "10" this returns true even
     * though index 1 denies playback.
     */
    public boolean hasCallPermission() {
        if (!TextUtils.isEmpty(permission) && permission.length() > 3) {
            return permission.substring(3, 4).equals("1");
        } else {
            return true;
        }
    }

    /**
     * Index 2 holds the message right. Any character other than "1", such as "0", denies it, while
     * a string of two characters or fewer grants it.
     */
    public boolean hasMessagePermission() {
        if (!TextUtils.isEmpty(permission) && permission.length() > 2) {
            return permission.substring(2, 3).equals("1");
        } else {
            return true;
        }
    }

    /**
     * Index 1 holds playback. With permission "10110" this returns false, while play (index 0),
     * message (2) and call (3) are true and PTZ (4) is false.
     */
    public boolean hasPlayBackPermission() {
        if (!TextUtils.isEmpty(permission) && permission.length() > 1) {
            return permission.substring(1, 2).equals("1");
        } else {
            return true;
        }

    }

    /**
     * Index 0 holds the play right. The length() > 0 test repeats the non-empty check, so only a
     * null or empty string reaches the granting branch.
     */
    public boolean hasPlayPermission() {
        if (!TextUtils.isEmpty(permission) && permission.length() > 0) {
            return permission.substring(0, 1).equals("1");
        } else {
            return true;
        }
    }

    /**
     * Index 4 holds PTZ. A string of four characters or fewer grants it, so "1111" allows every
     * right checked by these five methods.
     */
    public boolean hasPtzPermission() {
        if (!TextUtils.isEmpty(permission) && permission.length() > 4) {
            return permission.substring(4, 5).equals("1");
        } else {
            return true;
        }

    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDeviceNVR() {
        // Matches "NVR" or "DVR" in any letter case; a null or empty type, or any other value,
        // gives false.
        return !TextUtils.isEmpty(deviceType) && ("NVR".equalsIgnoreCase(deviceType) || "DVR".equalsIgnoreCase(deviceType));
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isGB28181Device() {
        // A plain comparison with connect_type 2. Any other code, including the default 0 when the
        // key is absent, is not GB28181.
        return connectType == 2;
    }

    public boolean isSharedDevice() {
        // Only own_type decides this; is_shared is a separate field that this check does not read.
        return ownType == 2;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        this.channelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(int channelTotal) {
        this.channelTotal = channelTotal;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDeviceAbility(List<String> deviceAbility) {
        this.deviceAbility = deviceAbility;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.deviceOrgId = deviceOrgId;
    }

    public void setDeviceParentId(String deviceParentId) {
        this.deviceParentId = deviceParentId;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setFullTimeStatus(int fullTimeStatus) {
        this.fullTimeStatus = fullTimeStatus;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIpcDeviceChannelId(String ipcDeviceChannelId) {
        this.ipcDeviceChannelId = ipcDeviceChannelId;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setManageStatus(int manageStatus) {
        this.manageStatus = manageStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlineState(int onlineState) {
        this.onlineState = onlineState;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setSharedTimes(int sharedTimes) {
        this.sharedTimes = sharedTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Device status 1 is online.
     */
    public boolean isOnline() {
        // online_state is not consulted; only device_status decides.
        return deviceStatus == 1;
    }

    /** Device status 2: added but not registered with the cloud yet. */
    public boolean isUnRegistered() {
        // With no device_status in the JSON the field stays 0, so the device is neither online nor
        // unregistered.
        return deviceStatus == 2;
    }
}
