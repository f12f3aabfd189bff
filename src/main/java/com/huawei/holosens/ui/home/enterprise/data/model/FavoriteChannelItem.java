/*
 * Holds one channel entry as Gson maps it from JSON, using the SerializedName keys. Besides plain
 * getters and setters, it turns the numeric status, connect type, storage-card status and string
 * fields into labels or flags for the UI. mChecked is transient, so Gson leaves it out of
 * serialization and it exists only in memory.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

public class FavoriteChannelItem {
    @SerializedName("channel_ability")
    private String[] mChannelAbility;

    @SerializedName("channel_device_id")
    private String mChannelDeviceId;

    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("channel_model")
    private String mChannelModel;

    @SerializedName("channel_name")
    private String mChannelName;

    @SerializedName("channel_resource_state")
    private String[] mChannelResourceState;

    /**
     * 1 means online, 0 offline and 2 unallocated, as getChannelState, isOffline and isUnAllocated
     * read it.
     */
    @SerializedName("channel_status")
    private int mChannelStatus;

    @SerializedName("channel_type")
    private String mChannelType;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("device_name")
    private String mDeviceName;

    @SerializedName("device_type")
    private String mDeviceType;

    @SerializedName("mask_mode")
    private String mMaskMode;

    /**
     * Only 1 maps to "HOLO" in getAccessProtocol; every other value, including the default 0, maps
     * to "GB28181".
     */
    @SerializedName("connect_type")
    private int mConnectType;


    /**
     * -1:初始化默认值
     * 3：格式化中
     */
    @SerializedName("storage_card_status")
    private int mStorageCardStatus = -1;

    /*
     * 选中字段，存储内存，不需保存本地
     */
    private transient boolean mChecked = false;

    public String getAccessProtocol() {
        return mConnectType == 1 ? "HOLO" : "GB28181";
    }

    public String[] getChannelAbility() {
        return mChannelAbility;
    }

    /**
     * Joins the abilities with commas and no trailing comma, so {"PTZ","TALK"} gives "PTZ,TALK". A
     * null array gives "", and so does an empty one, because the loop never runs.
     */
    public String getChannelAbilityStr() {
        if (mChannelAbility == null) {
            return "";
        }
        StringBuilder abilityStrBuilder = new StringBuilder();
        for (int i = 0; i < mChannelAbility.length; i++) {
            abilityStrBuilder.append(mChannelAbility[i]);
            if (i != mChannelAbility.length - 1) {
                abilityStrBuilder.append(",");
            }
        }
        return abilityStrBuilder.toString();
    }

    public String getChannelDeviceId() {
        return mChannelDeviceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelModel() {
        return mChannelModel;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String[] getChannelResourceState() {
        return mChannelResourceState;
    }

    /**
     * A code outside 0, 1 and 2, such as 5, gives an empty string instead of a label.
     */
    public String getChannelState() {
        if (mChannelStatus == 1) {
            return "ONLINE";
        }
        if (mChannelStatus == 0) {
            return "OFFLINE";
        }
        if (mChannelStatus == 2) {
            return "UNALLOCATED";
        }
        return "";
    }

    public int getChannelStatus() {
        return mChannelStatus;
    }

    public String getChannelType() {
        return mChannelType;
    }

    public int getConnectType() {
        return mConnectType;
    }

    /**
     * Joins the two ids with a slash, so device "D1" and channel "C2" give "D1/C2".
     */
    public String getDeviceChannelId() {
        return mDeviceId + "/" + mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getMaskMode() {
        return mMaskMode;
    }

    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Only the exact, case-sensitive string "OPEN" counts; null or "open" returns false.
     */
    public boolean isInMaskMode() {
        return "OPEN".equals(mMaskMode);
    }

    /**
     * Returns true as soon as one entry grants management. Each state is matched both bare and
     * wrapped in double quotes, so an entry that kept its JSON quotes, such as
     * "\"MANAGEMENT_GRANT\"", still counts.
     */
    public boolean isManagementOpened() {
        if (mChannelResourceState == null || mChannelResourceState.length == 0) {
            return false;
        }
        for (String state : mChannelResourceState) {
            if ("MANAGEMENT_GRANT".equals(state)
                || "MANAGEMENT_ARREAR".equals(state)
                || "\"MANAGEMENT_GRANT\"".equals(state)
                || "\"MANAGEMENT_ARREAR\"".equals(state)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOffline() {
        return mChannelStatus == 0;
    }

    /**
     * Only status 3 counts; the initial -1 and every other value mean not formatting.
     */
    public boolean isSDCardFormatting() {
        return mStorageCardStatus == 3;
    }

    public boolean isUnAllocated() {
        return mChannelStatus == 2;
    }

    public void setChannelAbility(String[] channelAbility) {
        mChannelAbility = channelAbility;
    }

    public void setChannelDeviceId(String channelDeviceId) {
        mChannelDeviceId = channelDeviceId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setChannelModel(String channelModel) {
        mChannelModel = channelModel;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public void setChannelResourceState(String[] channelResourceState) {
        mChannelResourceState = channelResourceState;
    }

    public void setChannelStatus(int channelStatus) {
        mChannelStatus = channelStatus;
    }

    public void setChannelType(String channelType) {
        mChannelType = channelType;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setConnectType(int connectType) {
        mConnectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setMaskMode(String maskMode) {
        mMaskMode = maskMode;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        mStorageCardStatus = storageCardStatus;
    }
}
