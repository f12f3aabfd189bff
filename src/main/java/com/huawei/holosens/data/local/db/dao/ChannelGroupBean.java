/*
 * Plain Gson model: each field is filled from the JSON key in its SerializedName and accessed
 * through a matching getter and setter, with no Room mapping, checks or derived values. It shares
 * many keys with Channel but also holds channel_group_id, cluster_name, group_pic, object_type and
 * thumbnail_ability, which Channel does not have.
 */
package com.huawei.holosens.data.local.db.dao;

import com.google.gson.annotations.SerializedName;

public class ChannelGroupBean {
    @SerializedName("access_protocol")
    private String accessProtocol;

    /**
     * An array here, while Channel holds channel_ability as one String, so moving the value
     * between the two needs a conversion.
     */
    @SerializedName("channel_ability")
    private String[] channelAbility;

    @SerializedName("channel_group_id")
    private String channelGroupId;

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("channel_model")
    private String channelModel;

    @SerializedName("channel_name")
    private String channelName;

    /**
     * Same key as in Channel, whose isManagementOpened scans this array; this bean has no such
     * check.
     */
    @SerializedName("channel_resource_state")
    private String[] channelResourceState;

    /**
     * A raw state string; unlike Channel, there is no ONLINE or OFFLINE helper here.
     */
    @SerializedName("channel_state")
    private String channelState;

    @SerializedName("channel_type")
    private String channelType;

    @SerializedName("cluster_name")
    private String clusterName;

    @SerializedName("group_pic")
    private String groupPic;

    @SerializedName("object_type")
    private String objectType;

    @SerializedName("parent_device_id")
    private String parentDeviceId;

    /**
     * Channel reads the same key into a field Room ignores; here it is simply kept.
     */
    @SerializedName("parent_device_model")
    private String parentDeviceModel;

    @SerializedName("parent_device_name")
    private String parentDeviceName;

    @SerializedName("thumbnail_ability")
    private String thumbnailAbility;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public String getAccessProtocol() {
        return this.accessProtocol;
    }

    /**
     * Returns the stored array itself, so a caller changing its entries changes this bean.
     */
    public String[] getChannelAbility() {
        return this.channelAbility;
    }

    public String getChannelGroupId() {
        return this.channelGroupId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelModel() {
        return this.channelModel;
    }

    public String getChannelName() { return this.channelName; }

    /**
     * Also returns the stored array itself rather than a copy.
     */
    public String[] getChannelResourceState() {
        return this.channelResourceState;
    }

    public String getChannelState() {
        return this.channelState;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getClusterName() {
        return this.clusterName;
    }

    public String getGroupPic() {
        return this.groupPic;
    }

    public String getObjectType() {
        return this.objectType;
    }

    public String getParentDeviceId() {
        return this.parentDeviceId;
    }

    public String getParentDeviceModel() {
        return this.parentDeviceModel;
    }

    public String getParentDeviceName() {
        return this.parentDeviceName;
    }

    public String getThumbnailAbility() {
        return this.thumbnailAbility;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setAccessProtocol(String accessProtocol) {
        this.accessProtocol = accessProtocol;
    }

    /**
     * Keeps the caller's array, so later changes to it show up here.
     */
    public void setChannelAbility(String[] channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelGroupId(String channelGroupId) {
        this.channelGroupId = channelGroupId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelModel(String channelModel) {
        this.channelModel = channelModel;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Same as setChannelAbility: the given array is kept as is, and null is accepted.
     */
    public void setChannelResourceState(String[] channelResourceState) {
        this.channelResourceState = channelResourceState;
    }

    public void setChannelState(String channelState) {
        this.channelState = channelState;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setParentDeviceModel(String parentDeviceModel) {
        this.parentDeviceModel = parentDeviceModel;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.parentDeviceName = parentDeviceName;
    }

    public void setThumbnailAbility(String thumbnailAbility) {
        this.thumbnailAbility = thumbnailAbility;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
