/*
 * Holo channel record that adds device identity, firmware details and a storage card status to the
 * base channel fields. It reads the inherited int channelState as online, offline or unallocated.
 * Parcel order is the base fields, then deviceId, deviceType, deviceUpdate, firmware, mac, model
 * and storageCardStatus. writeToParcel writes the same order after calling super.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * 全息通道信息
 */
public class HoloChannelInfo extends ChannelInfo {
    /**
     * Static accessor returning the CREATOR declared below; the field is set during class
     * initialization, before any call to this method can run.
     */
    public static Creator<HoloChannelInfo> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<HoloChannelInfo> CREATOR = new Creator<HoloChannelInfo>() {
        @Override
        public HoloChannelInfo createFromParcel(Parcel source) {
            return new HoloChannelInfo(source);
        }

        @Override
        public HoloChannelInfo[] newArray(int size) {
            return new HoloChannelInfo[size];
        }
    };
    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String deviceId;

    /**
     * 设备类型
     */
    @SerializedName("device_type")
    private String deviceType;

    /**
     * 设备升级属性
     */
    @SerializedName("device_update")
    private String deviceUpdate;

    /**
     * 固件版本
     */
    @SerializedName("firmware")
    private String firmware;

    /**
     * MAC地址
     */
    @SerializedName("mac")
    private String mac;

    /**
     * 设备型号
     */
    @SerializedName("model")
    private String model;

    /**
     * 存储卡状态
     */
    @SerializedName("storage_card_status")
    private int storageCardStatus;

    /**
     * super(in) must run first because the base fields sit at the front of the parcel; reading the
     * holo fields first would shift every value.
     */
    public HoloChannelInfo(Parcel in) {
        super(in);
        deviceId = in.readString();
        deviceType = in.readString();
        deviceUpdate = in.readString();
        firmware = in.readString();
        mac = in.readString();
        model = in.readString();
        storageCardStatus = in.readInt();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceUpdate() {
        return deviceUpdate;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public int getStorageCardStatus() {
        return storageCardStatus;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUpdate(String deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        this.storageCardStatus = storageCardStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(deviceUpdate);
        dest.writeString(firmware);
        dest.writeString(mac);
        dest.writeString(model);
        dest.writeInt(storageCardStatus);
    }

    /**
     * State 0 is offline, 1 online; any other value is a channel not allocated to a device.
     */
    public boolean isOffline() {
        return channelState == 0;
    }

    /**
     * Any value other than 0 or 1 counts, so 2 and -1 are both unallocated, and isOffline and this
     * method are never true together.
     */
    public boolean isUnAllocated() {
        return channelState != 0 && channelState != 1;
    }

    /**
     * Returns the same upper-case words that the local channel load compares case-insensitively;
     * state 1 gives ONLINE, 0 gives OFFLINE, and 5 gives UNALLOCATED.
     */
    public String getChannelStateText() {
        if (channelState == 1) {
            return "ONLINE";
        }
        return channelState == 0 ? "OFFLINE" : "UNALLOCATED";
    }
}
