/*
 * Holds one device's basic details as read by Gson from snake_case JSON keys, and can be
 * serialized. The connection type number and the access protocol string can each be worked out
 * from the other. When a value is stored, it wins over the derived one. isOnline and isOffline
 * both return false for a null state or any other state.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevBaseInfo implements Serializable {
    @SerializedName("device_id")
    public String mDeviceId;
    @SerializedName("device_name")
    public String mDeviceName;
    @SerializedName("device_state")
    public String mDeviceState;
    @SerializedName("device_type")
    public String mDeviceType;
    /**
     * 制造商
     */
    @SerializedName("manufacture")
    public String mManufacture;
    @SerializedName("model")
    public String mModel;
    /**
     * 固件版本
     */
    @SerializedName("firmware")
    public String mFirmware;
    /**
     * 物理地址
     */
    @SerializedName("mac")
    public String mMac;

    @SerializedName("device_org_id")
    public String mDeviceOrgId;

    /**
     * A value of 0 counts as unset: getConnectType then works it out from mAccessProtocol instead.
     */
    @SerializedName("connect_type")
    public int mConnectType;

    @SerializedName("access_protocol")
    public String mAccessProtocol;

    /**
     * The check ignores case, so "online" counts as online. A null state returns false, because
     * equalsIgnoreCase(null) is false.
     */
    public boolean isOnline() {
        return "ONLINE".equalsIgnoreCase(mDeviceState);
    }

    /**
     * Only "OFFLINE" in any case matches. States such as "UNKNOWN" are neither online nor offline.
     */
    public boolean isOffline() {
        return "OFFLINE".equalsIgnoreCase(mDeviceState);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceState() {
        return mDeviceState;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceState(String deviceState) {
        this.mDeviceState = deviceState;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDeviceOrgId() {
        return mDeviceOrgId;
    }

    public void setDeviceOrgId(String deviceOrgId) {
        this.mDeviceOrgId = deviceOrgId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public void setFirmware(String firmware) {
        this.mFirmware = firmware;
    }

    public String getMac() {
        return mMac;
    }

    public void setMac(String mac) {
        this.mMac = mac;
    }

    public String getManufacture() {
        return mManufacture;
    }

    public void setManufacture(String manufacture) {
        this.mManufacture = manufacture;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    /**
     * A nonzero stored value is returned as it is. Otherwise the value is derived from the
     * protocol: for example, mConnectType 0 with protocol "GB28181" gives 2. The protocol match is
     * case-sensitive, so "holo" gives 0.
     */
    public int getConnectType() {
        if (mConnectType != 0) {
            return mConnectType;
        }

        // A switch on a null String throws NullPointerException, so null is handled here first.
        if (mAccessProtocol == null) {
            return 0;
        }

        switch (mAccessProtocol) {
            case "HOLO":
                return 1;
            case "GB28181":
                return 2;
            default:
                return 0;
        }
    }

    public void setConnectType(int connectType) {
        this.mConnectType = connectType;
    }

    /**
     * This is the reverse of getConnectType. Any non-null protocol, even an empty one, is returned
     * unchanged. With a null protocol, connect type 1 gives "HOLO", 2 gives "GB28181", and
     * anything else gives "" rather than null.
     */
    public String getAccessProtocol() {
        if (mAccessProtocol != null) {
            return mAccessProtocol;
        }

        switch (mConnectType) {
            case 1:
                return "HOLO";
            case 2:
                return "GB28181";
            default:
                return "";
        }
    }

    public void setAccessProtocol(String accessProtocol) {
        this.mAccessProtocol = accessProtocol;
    }
}
