/*
 * Holds one channel's data, built either by Gson from JSON using the keys named in
 * @SerializedName, or from local database Channel rows through parseChannels. Beyond plain
 * accessors, it derives answers from stored codes. The is* methods test channel state, storage
 * card status, connect type and own type against fixed numbers. matchKeyWord filters by name or by
 * the visible flag, depending on device type. getDeviceChannelId joins the parent device and
 * channel ids into one key. The class extends IndexableEntity, feeding it channelName, and is
 * Serializable with a fixed version id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewChannelBean extends IndexableEntity implements Serializable {

    /**
     * A fixed value stops Java serialization from computing a new id whenever the class changes,
     * so previously serialized beans still deserialize.
     */
    private static final long serialVersionUID = 2367606472494476242L;
    @SerializedName("channel_ability")
    private List<String> channelAbility;
    @SerializedName("channel_id")
    private String channelId;
    private int channelIndex;
    @SerializedName("channel_intelligent")
    private String channelIntelligent;
    @SerializedName("channel_name")
    private String channelName;
    @SerializedName("channel_state")
    private int channelState;
    @SerializedName("checked")
    private boolean checked;
    @SerializedName("classification")
    private String classification;
    private int connectType;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_type")
    private String deviceType;
    private String failedReason;
    @SerializedName("own_type")
    private int ownType;
    @SerializedName("parent_device_id")
    private String parentDeviceId;
    @SerializedName("parent_device_type")
    private String parentDeviceType;
    @SerializedName("position")
    private int position;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;
    @SerializedName("unread_total")
    private int unreadTotal;
    /**
     * The initializer gives 2 to each bean made by the no-argument constructor, which Gson uses
     * too, so the value stays 2 when the JSON omits uploadStatus.
     */
    @SerializedName("uploadStatus")
    private int uploadStatus = 2;
    private boolean visible;
    @SerializedName("storage_card_status")
    private int mStorageCardStatus;
    @SerializedName("model")
    private String mModel;
    @SerializedName("shared_num")
    private int mSharedNum;
    @SerializedName("mask_mode")
    private String mMaskMode;

    private String mParentDeviceName;

    /**
     * Converts database Channel rows into beans one by one through BeanTransformUtil, keeping
     * their order. Three channels give a new three-element list, and an empty list gives an empty
     * result. A null list throws NullPointerException at channels.size().
     */
    public static List<ViewChannelBean> parseChannels(List<Channel> channels) {
        List<ViewChannelBean> list = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            list.add(BeanTransformUtil.transformToViewChannelBean(channel));
        }
        return list;
    }

    public List<String> getChannelAbility() {
        return channelAbility;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public String getChannelIntelligent() {
        return channelIntelligent;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelState() {
        return channelState;
    }

    public String getClassification() {
        return classification;
    }

    public int getConnectType() {
        return connectType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFailedReason() {
        return failedReason;
    }

    /**
     * Hands channelName to the IndexableEntity base as the value it sorts and indexes by.
     */
    @Override
    public String getFieldForSort() {
        return channelName;
    }

    public String getMaskMode() {
        return mMaskMode;
    }

    public String getModel() {
        return mModel;
    }

    public int getOwnType() {
        return ownType;
    }

    public String getParentDeviceId() {
        return parentDeviceId;
    }

    public String getParentDeviceName() {
        return mParentDeviceName;
    }

    public String getParentDeviceType() {
        return parentDeviceType;
    }

    public int getPosition() {
        return position;
    }

    public int getSharedNum() {
        return mSharedNum;
    }

    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * State 1 satisfies both isAllocated and isOnline, state 0 satisfies only isAllocated, and any
     * other state satisfies neither.
     */
    public boolean isAllocated() {
        return channelState == 0 || channelState == 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isFormatting() {
        return mStorageCardStatus == 3;
    }

    public boolean isGB28181() {
        return connectType == 2;
    }

    public boolean isSharedChannel() {
        return ownType == 2;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * For an NVR device type, the keyword is ignored and the visible flag decides. Otherwise the
     * lowercased channelName is searched for keyWord exactly as given, so callers must pass a
     * lowercase keyword: a name Gate 1 matches gate but not Gate. channelName must be non-null on
     * this path, and an empty keyword matches every name.
     */
    public boolean matchKeyWord(String keyWord) {
        if (DeviceType.isNvr(deviceType)) {
            return visible;
        } else {
            return channelName.toLowerCase().contains(keyWord);
        }
    }

    public void setChannelAbility(List<String> channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setChannelIntelligent(String channelIntelligent) {
        this.channelIntelligent = channelIntelligent;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setMaskMode(String mask_mode) {
        this.mMaskMode = mask_mode;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public void setParentDeviceId(String parentDeviceId) {
        this.parentDeviceId = parentDeviceId;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.mParentDeviceName = parentDeviceName;
    }

    public void setParentDeviceType(String parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSharedNum(int sharedNum) {
        this.mSharedNum = sharedNum;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        this.mStorageCardStatus = storageCardStatus;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    // 所在场景和分组，只在本地使用
    private String sceneId;
    private String groupId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isOnline() {
        return channelState == 1;
    }

    /**
     * 设备 id 与通道 id 拼成的通道唯一标识
     */
    public String getDeviceChannelId() {
        // Joins the two ids with a slash, so parent dev1 and channel 3 give dev1/3. It uses
        // parentDeviceId, not deviceId, and a null part appears as the text null.
        return parentDeviceId + "/" + channelId;
    }
}
