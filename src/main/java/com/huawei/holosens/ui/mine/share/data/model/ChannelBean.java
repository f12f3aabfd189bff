/*
 * Serializable channel model whose fields Gson maps to snake_case JSON keys through
 * @SerializedName. The constructor builds one from a ViewChannelBean plus a device type passed in
 * by the caller. isChecked has no @SerializedName, so Gson would use the field name itself for it.
 * All other members are plain getters and setters over the fields.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;

import java.io.Serializable;
import java.util.List;

public class ChannelBean implements Serializable {
    /**
     * Fixed so that Java serialization of stored instances stays readable after field changes;
     * changing it makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 2494984567242149181L;

    @SerializedName("channel_ability")
    private List<String> channelAbility;

    @SerializedName("channel_id")
    private int channelId;

    @SerializedName("channel_name")
    private String channelName;

    @SerializedName("channel_state")
    private int channelState;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("device_update")
    private String deviceUpdate;

    @SerializedName("group_id")
    private String groupId;

    @SerializedName("is_share")
    private int isShare;

    @SerializedName("own_type")
    private int ownType;

    @SerializedName("shared_times")
    private int sharedTimes;

    /**
     * Selection flag set through setChecked; it starts as false and no constructor sets it.
     */
    private boolean isChecked;

    /**
     * Copies the fields that a ViewChannelBean carries and takes deviceType from the caller.
     * deviceUpdate, groupId and isShare keep their defaults of null, null and 0.
     */
    public ChannelBean(ViewChannelBean viewChannel, String type) {
        setChannelName(viewChannel.getChannelName());
        // The view bean holds the channel id as a String. parseInt turns "12" into 12, but a null,
        // empty or non-numeric value such as "ch12" throws NumberFormatException and no bean is
        // built.
        setChannelId(Integer.parseInt(viewChannel.getChannelId()));
        setDeviceId(viewChannel.getDeviceId());
        setDeviceType(type);
        setChannelState(viewChannel.getChannelState());
        setOwnType(viewChannel.getOwnType());
        setChannelAbility(viewChannel.getChannelAbility());
        // The view bean's shared count is stored here as sharedTimes.
        setSharedTimes(viewChannel.getSharedNum());
    }

    public List<String> getChannelAbility() {
        return channelAbility;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelState() {
        return channelState;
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

    public String getGroupId() {
        return groupId;
    }

    public int getIsShare() {
        return isShare;
    }

    public int getOwnType() {
        return ownType;
    }

    public int getSharedTimes() {
        return sharedTimes;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChannelAbility(List<String> ability) {
        channelAbility = ability;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setSharedTimes(int sharedTimes) {
        this.sharedTimes = sharedTimes;
    }
}
