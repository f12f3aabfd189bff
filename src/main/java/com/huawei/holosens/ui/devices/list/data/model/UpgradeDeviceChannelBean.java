/*
 * Builds one entry for a firmware-upgrade list from either a DevInfoBean or a Channel, with Gson
 * names for JSON. The two constructors fill the same device-named fields: for a channel, the
 * "device" name, state and type are the channel's own. The device constructor sets the channel id
 * to "-1" and copies the update flag. The channel constructor leaves the update flag at 0 and
 * wraps the channel's single ability in a one-element list.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class UpgradeDeviceChannelBean implements Serializable {
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("device_state")
    private String mDeviceState;
    @SerializedName("device_name")
    private String mDeviceName;
    @SerializedName("device_type")
    private String mDeviceType;
    @SerializedName("firmware")
    private String mFirmware;
    /**
     * Only the DevInfoBean constructor sets this, so a bean built from a Channel reads 0 until
     * setDeviceUpdate is called.
     */
    @SerializedName("device_update")
    private int mDeviceUpdate;
    @SerializedName("ability")
    private List<String> mAbility;
    //模组型号
    @SerializedName("model")
    private String mModel;

    public UpgradeDeviceChannelBean(DevInfoBean devInfoBean) {
        mDeviceId = devInfoBean.getDeviceId();
        // "-1" marks a bean built from a whole device. The Channel constructor stores the
        // channel's real id instead.
        mChannelId = "-1";
        mDeviceState = devInfoBean.getDeviceState();
        mDeviceName = devInfoBean.getDeviceName();
        mDeviceType = devInfoBean.getDeviceType();
        mFirmware = devInfoBean.getFirmware();
        mDeviceUpdate = devInfoBean.getDeviceUpdate();
        mAbility = devInfoBean.getAbility();
        mModel = devInfoBean.getModel();
    }

    /**
     * The device id comes from the channel's owning device, but the name, state, type and model
     * are the channel's. So getDeviceName here returns the channel name.
     */
    public UpgradeDeviceChannelBean(Channel channel) {
        mDeviceId = channel.getChannelDeviceId();
        mChannelId = channel.getChannelId();
        mDeviceState = channel.getChannelState();
        mDeviceName = channel.getChannelName();
        mDeviceType = channel.getChannelType();
        mModel = channel.getChannelModel();
        // singletonList gives a fixed-size list with exactly one element, and that element may be
        // null. Calling add or remove on the list from getAbility throws
        // UnsupportedOperationException, so use setAbility to replace it.
        mAbility = Collections.singletonList(channel.getChannelAbility());
        mFirmware = channel.getFirmware();
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceState() {
        return mDeviceState;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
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

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public int getDeviceUpdate() {
        return mDeviceUpdate;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.mDeviceUpdate = deviceUpdate;
    }

    public List<String> getAbility() {
        return mAbility;
    }

    public void setAbility(List<String> ability) {
        this.mAbility = ability;
    }

    @Override
    public String toString() {
        return "UpgradeDeviceChannelBean{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", channelId='" + mChannelId + '\'' +
                ", mDeviceState='" + mDeviceState + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mFirmware='" + mFirmware + '\'' +
                ", mDeviceUpdate=" + mDeviceUpdate +
                ", mAbility=" + mAbility +
                ", mModel='" + mModel + '\'' +
                '}';
    }
}
