/*
 * A Gson-mapped entry of a target device list. Each field is bound to a snake_case JSON key
 * through @SerializedName, and int fields stay 0 when their key is absent. The getters and setters
 * only read and write these fields. isDevice and isShared are the two derived checks.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class TargetDevice {
    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("group_id")
    private String mGroupId;

    @SerializedName("device_type")
    private String mDeviceType;

    /**
     * isDevice treats the value 2 as a device entry.
     */
    @SerializedName("type")
    private int mType;

    @SerializedName("name")
    private String mName;

    @SerializedName("online_state")
    private int mOnlineState;

    /**
     * isShared treats the value 2 as shared.
     */
    @SerializedName("own_type")
    private int mOwnType;

    @SerializedName("audio_input_cnt")
    private int mAudioInputCnt;

    @SerializedName("audio_output_cnt")
    private int mAudioOutputCnt;

    @SerializedName("device_update")
    private int mDeviceUpdate;

    public int getAudioInputCnt() {
        return mAudioInputCnt;
    }

    public int getAudioOutputCnt() {
        return mAudioOutputCnt;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public int getDeviceUpdate() {
        return mDeviceUpdate;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getName() {
        return mName;
    }

    public int getOnlineState() {
        return mOnlineState;
    }

    public int getOwnType() {
        return mOwnType;
    }

    public int getType() {
        return mType;
    }

    /**
     * True only when type is exactly 2; an entry whose type was never set or parsed has 0 and
     * reads as false.
     */
    public boolean isDevice() {
        return getType() == 2;
    }

    /**
     * Reads through getOwnType, so it follows setOwnType: own_type 2 gives true, while 0 or 1
     * gives false.
     */
    public boolean isShared() {
        return getOwnType() == 2;
    }

    public void setAudioInputCnt(int audioInputCnt) {
        this.mAudioInputCnt = audioInputCnt;
    }

    public void setAudioOutputCnt(int audioOutputCnt) {
        this.mAudioOutputCnt = audioOutputCnt;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.mDeviceUpdate = deviceUpdate;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOnlineState(int onlineState) {
        this.mOnlineState = onlineState;
    }

    public void setOwnType(int ownType) {
        this.mOwnType = ownType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
