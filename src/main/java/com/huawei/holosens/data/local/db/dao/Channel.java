/*
 * Models one channel of a parent device in two ways: Gson fills it from server JSON through the
 * SerializedName keys, and Room stores it in the channel table, whose unique device_channel_id
 * index lets ChannelDao find, update or replace a single row. Fields marked @Ignore, such as
 * channelType, the algorithm data and the selection flags, exist only on the object and are lost
 * once a row is reloaded. Small checks turn the raw state strings and codes into booleans for
 * callers. Equality rests on channelId with parentDeviceId, not on the database id, and each
 * constructor fills a different subset of fields.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The unique index makes device_channel_id the key that the DAO's single-row queries and updates
 * rely on. With the REPLACE inserts in ChannelDao, a second row with the same value replaces the
 * first instead of sitting beside it.
 */
@Entity(indices = @Index(value = "device_channel_id", unique = true))
public class Channel extends IndexableEntity implements Serializable {
    /**
     * Room assigns the value on insert when it is 0. Every constructor except the Room one leaves
     * it at 0, and loadAll orders by it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @SerializedName("access_protocol")
    @ColumnInfo(name = "access_protocol")
    private String accessProtocol;

    @SerializedName("channel_ability")
    @ColumnInfo(name = "channel_ability")
    private String channelAbility;

    @SerializedName("channel_device_id")
    @ColumnInfo(name = "channel_device_id")
    private String channelDeviceId;

    @SerializedName("channel_id")
    @ColumnInfo(name = "channel_id")
    private String channelId;

    @SerializedName("channel_model")
    @ColumnInfo(name = "channel_model")
    private String channelModel;

    @SerializedName("channel_name")
    @ColumnInfo(name = "channel_name")
    private String channelName;

    /**
     * Has no ColumnInfo, so its column takes the field name channelResourceState, which is the
     * name ChannelDao.checkDeviceService selects.
     */
    @SerializedName("channel_resource_state")
    private String[] channelResourceState;

    @SerializedName("channel_state")
    @ColumnInfo(name = "channel_state")
    private String channelState;

    /**
     * Read from JSON only and not stored by Room, so a Channel loaded from the database always has
     * null here.
     */
    @Ignore
    @SerializedName("channel_type")
    private String channelType;

    @SerializedName("device_channel_id")
    @ColumnInfo(name = "device_channel_id")
    private String deviceChannelId;

    /**
     * Has no SerializedName. ChannelDao.updateNotDisturbStatus writes it, and the SaveChannel
     * queries read it back together with is_top, is_display_alarm, is_tlv_switch_on and
     * stream_type.
     */
    @ColumnInfo(name = "do_not_disturb")
    private boolean doNotDisturb;

    /**
     * Set together with doNotDisturb by Builder.doNotDisturb; it is stored as an opaque string and
     * nothing here parses it.
     */
    @ColumnInfo(name = "do_not_disturb_expiration")
    private String doNotDisturbExpiration;

    @SerializedName("own_type")
    @ColumnInfo(name = "own_type")
    private int ownType;

    @SerializedName("parent_device_id")
    @ColumnInfo(name = "parent_device_id")
    private String parentDeviceId;

    /**
     * Like channelType, it exists only in memory and Room never fills it.
     */
    @SerializedName("parent_device_model")
    @Ignore
    private String parentDeviceModel;

    @SerializedName("parent_device_name")
    @ColumnInfo(name = "parent_device_name")
    private String parentDeviceName;

    @SerializedName("parent_device_type")
    @ColumnInfo(name = "parent_device_type")
    private String parentDeviceType;

    @SerializedName("share_num")
    @ColumnInfo(name = "share_num")
    private int shareNum;

    /**
     * isTlvSwitchOn and isDisplayAlarm carry no SerializedName;
     * batchUpdateDisplayAlarmStatus2LocalDb sets is_display_alarm for many rows at once.
     */
    @ColumnInfo(name = "is_tlv_switch_on")
    private boolean isTlvSwitchOn;

    @ColumnInfo(name = "is_display_alarm")
    private boolean isDisplayAlarm;

    @SerializedName("channel_index")
    @ColumnInfo(name = "channel_index")
    private int channelIndex;

    /**
     * Set per row by ChannelDao.updateStreamType and read on its own by getStreamType; it is also
     * one of the columns the SaveChannel queries keep.
     */
    @SerializedName("stream_type")
    @ColumnInfo(name = "stream_type")
    private String streamType;

    @SerializedName("mask_mode")
    @ColumnInfo(name = "mask_mode")
    private String mMaskMode;

    /**
     * The column default of -1 applies only to SQL inserts that omit the column. A Channel made by
     * the no-argument or builder constructor holds 0, which isFormatting also treats as not
     * formatting.
     */
    @SerializedName("storage_card_status")
    @ColumnInfo(name = "storage_card_status", defaultValue = "-1")
    private int mStorageCardStatus; // 3 格式化中; 默认 -1

    public int getOwnType() {
        return this.ownType;
    }

    @SerializedName("thumbnail_url")
    @ColumnInfo(name = "thumbnail_url")
    private String thumbnailUrl;

    /**
     * These selection flags are ignored by Room, so they go back to false whenever a row is loaded
     * again and must be set on each object.
     */
    @Ignore
    private boolean isDefaultSelected = false;

    @Ignore
    private boolean isSelected = false;

    /**
     * The DAO's channel lists sort rows with is_top set before the others, and setTopById and
     * setTopByIdList change this flag without touching other columns.
     */
    @ColumnInfo(name = "is_top")
    private boolean isTop;

    /**
     * Two channels are equal when channelId and parentDeviceId match, each compared null-safely;
     * id, deviceChannelId and all other fields are ignored. So new Channel("d1", "2", "m") equals
     * a stored row with parent d1 and channel 2, which lets the light constructors serve as lookup
     * keys. hashCode must stay on the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Channel channel = (Channel) o;
        if (!Objects.equals(channelId, channel.channelId)) {
            return false;
        }
        return Objects.equals(parentDeviceId, channel.parentDeviceId);
    }

    public String getAccessProtocol() {
        return this.accessProtocol;
    }

    public String getChannelAbility() {
        return this.channelAbility;
    }

    public String getChannelDeviceId() {
        return this.channelDeviceId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public int getChannelIndex() {
        return this.channelIndex;
    }

    public String getChannelModel() {
        return this.channelModel;
    }

    public String getChannelName() { return this.channelName; }

    public String[] getChannelResourceState() {
        return this.channelResourceState;
    }

    public String getChannelState() {
        return this.channelState;
    }

    /**
     * Only the exact string ONLINE maps to 1; OFFLINE, null and any other state give 0, so this
     * cannot tell offline from unallocated.
     */
    public int getChannelStateInt() {
        if ("ONLINE".equals(channelState)) {
            return 1;
        } else {
            return 0;
        }
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getDeviceChannelId() {
        return this.deviceChannelId;
    }

    public String getDoNotDisturbExpiration() {
        return this.doNotDisturbExpiration;
    }

    /**
     * Sorting uses the raw channelName, not getTitle, so in the personal version a row may show
     * its device name yet sort by its channel name; a null name is returned as is.
     */
    @Override
    public String getFieldForSort() {
        return channelName;
    }

    public int getId() {
        return this.id;
    }

    public String getMaskMode() { return mMaskMode; }

    public String getParentDeviceId() {
        return this.parentDeviceId;
    }

    public String getParentDeviceModel() {
        return parentDeviceModel;
    }

    public String getParentDeviceName() {
        return this.parentDeviceName;
    }

    public String getParentDeviceType() {
        return this.parentDeviceType;
    }

    public int getShareNum() {
        return this.shareNum;
    }

    public int getStorageCardStatus() { return mStorageCardStatus; }

    public String getStreamType() {
        return this.streamType;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    /**
     * 获取用于各处显示的title
     *
     * @return 非个人版返回通道名; 个人版且设备类型为空时返回空; 个人版非NVR且设备名不为空时返回设备名, 否则返回通道名
     */
    public String getTitle() {
        if (!AppUtils.isPersonalVersion()) {
            return channelName;
        } else {
            // A null parentDeviceType yields an empty title even when channelName is set, while an
            // empty but non-null type goes on to the NVR check. For example, with a type for which
            // isNvr is false, a parentDeviceName of "Door" is shown; if parentDeviceName is empty,
            // channelName is shown instead.
            if (parentDeviceType == null) {
                return "";
            }
            return (!DeviceType.isNvr(parentDeviceType) && !TextUtils.isEmpty(parentDeviceName)) ? parentDeviceName : channelName;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, with null counting as 0: channelId "1" (hash 49)
        // with a null parent gives 31 * 49 + 0 = 1519.
        int result = (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (parentDeviceId != null ? parentDeviceId.hashCode() : 0);
        return result;
    }

    public boolean isDefaultSelected() {
        return this.isDefaultSelected;
    }

    public boolean isDisplayAlarm() {
        return this.isDisplayAlarm;
    }

    public boolean isDoNotDisturb() {
        return this.doNotDisturb;
    }

    public boolean isFormatting() { return mStorageCardStatus == 3; }

    public boolean isGB28181() {
        // The comparison ignores case, so gb28181 also matches; a null protocol gives false.
        return "GB28181".equalsIgnoreCase(this.accessProtocol);
    }

    public boolean isManagementOpened() {
        // A null or empty array gives false; otherwise one entry equal to MANAGEMENT_GRANT or
        // MANAGEMENT_ARREAR is enough, so {"X", "MANAGEMENT_ARREAR"} gives true.
        if (channelResourceState != null && channelResourceState.length != 0) {
            return Arrays.stream(channelResourceState)
                    .anyMatch(s -> "MANAGEMENT_GRANT".equals(s) || "MANAGEMENT_ARREAR".equals(s));
        }
        return false;
    }

    public boolean isOnline() {
        return "ONLINE".equals(this.channelState);
    }

    /**
     * 是否是他人共享的通道
     *
     * @return ownType 为 2
     */
    public boolean isOtherShare() {
        // Same test as isSharedChannel; ChannelDao.loadShareableChannels selects own_type 1
        // instead.
        return this.ownType == 2;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * 是否是共享的通道
     *
     * @return ownType 为 2
     */
    public boolean isSharedChannel() {
        return this.ownType == 2;
    }

    public boolean isTlvSwitchOn() {
        return this.isTlvSwitchOn;
    }

    public boolean isTop() {
        return this.isTop;
    }

    public void setAccessProtocol(String accessProtocol) {
        this.accessProtocol = accessProtocol;
    }

    public void setChannelAbility(String channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelDeviceId(String channelDeviceId) {
        this.channelDeviceId = channelDeviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setChannelModel(String channelModel) {
        this.channelModel = channelModel;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelResourceState(String[] channelResourceState) {
        this.channelResourceState = channelResourceState;
    }

    public void setChannelState(String channelState) {
        this.channelState = channelState;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        this.isDefaultSelected = defaultSelected;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        this.deviceChannelId = deviceChannelId;
    }

    public void setDisplayAlarm(boolean displayAlarm) {
        this.isDisplayAlarm = displayAlarm;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public void setDoNotDisturbExpiration(String doNotDisturbExpiration) {
        this.doNotDisturbExpiration = doNotDisturbExpiration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaskMode(String maskMode) {
        mMaskMode = maskMode;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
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

    public void setParentDeviceType(String parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        mStorageCardStatus = storageCardStatus;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTlvSwitchOn(boolean isTlvSwitchOn) {
        this.isTlvSwitchOn = isTlvSwitchOn;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Takes the six values every built channel needs as constructor arguments and the optional
     * flags through chained calls, then build() hands the builder to the private Channel
     * constructor. No call here sets is_display_alarm, so a built channel starts with
     * isDisplayAlarm false.
     */
    public static class Builder {
        private boolean doNotDisturb;

        private String doNotDisturbExpiration;

        private boolean is_display_alarm;

        private boolean is_tlv_switch_on;

        private final String channelId;

        private final String device_channel_id;

        private final String channel_name;

        private final String pic_url;

        private final String parent_device_id;

        private final String parent_device_type;

        private boolean isTop;

        public Builder(String deviceChannelId, String channelId, String channelName, String thumbnailUrl, String parentDeviceId, String parentDevicetype) {
            this.device_channel_id = deviceChannelId;
            this.channelId = channelId;
            this.channel_name = channelName;
            this.pic_url = thumbnailUrl;
            this.parent_device_id = parentDeviceId;
            this.parent_device_type = parentDevicetype;
        }

        public Channel build() {
            return new Channel(this);
        }

        /**
         * The flag and its expiration are set in one call, so they stay paired.
         */
        public Builder doNotDisturb(boolean doNotDisturb, String doNotDisturbExpiration) {
            this.doNotDisturb = doNotDisturb;
            this.doNotDisturbExpiration = doNotDisturbExpiration;
            return this;
        }

        public Builder isTlvSwitchOn(boolean is_tlv_switch_on) {
            this.is_tlv_switch_on = is_tlv_switch_on;
            return this;
        }

        public Builder isTop(boolean isTop) {
            this.isTop = isTop;
            return this;
        }
    }

    public Channel(int id, String deviceChannelId, String channelName, String thumbnailUrl, boolean isTop, boolean doNotDisturb, String doNotDisturbExpiration, String parentDeviceId, String parentDeviceType, boolean isTlvSwitchOn, boolean isDisplayAlarm, String channelAbility, int channelIndex, String streamType, String maskMode, int storageCardStatus) {
        this.id = id;
        this.deviceChannelId = deviceChannelId;
        this.channelName = channelName;
        this.thumbnailUrl = thumbnailUrl;
        this.isTop = isTop;
        this.doNotDisturb = doNotDisturb;
        this.doNotDisturbExpiration = doNotDisturbExpiration;
        this.parentDeviceId = parentDeviceId;
        this.parentDeviceType = parentDeviceType;
        this.isTlvSwitchOn = isTlvSwitchOn;
        this.isDisplayAlarm = isDisplayAlarm;
        this.channelAbility = channelAbility;
        this.channelIndex = channelIndex;
        this.streamType = streamType;
        mMaskMode = maskMode;
        mStorageCardStatus = storageCardStatus;
    }

    /**
     * Leaves id at 0 so Room assigns one on insert. It also leaves channelState null, which makes
     * isOnline, isOffline and isUnAllocated all false.
     */
    private Channel(Builder builder) {
        this.deviceChannelId = builder.device_channel_id;
        this.channelId = builder.channelId;
        this.channelName = builder.channel_name;
        this.thumbnailUrl = builder.pic_url;
        this.isTop = builder.isTop;
        this.doNotDisturb = builder.doNotDisturb;
        this.doNotDisturbExpiration = builder.doNotDisturbExpiration;
        this.parentDeviceId = builder.parent_device_id;
        this.parentDeviceType = builder.parent_device_type;
        this.isTlvSwitchOn = builder.is_tlv_switch_on;
        this.isDisplayAlarm = builder.is_display_alarm;
    }

    @Ignore
    public Channel(String deviceChannelId, String channelName, String parentDeviceId, String channelId) {
        this.deviceChannelId = deviceChannelId;
        this.channelName = channelName;
        this.parentDeviceId = parentDeviceId;
        this.channelId = channelId;
    }

    /**
     * Every field keeps its Java default: id 0, booleans false, strings and lists null.
     */
    @Ignore
    public Channel() {
    }

    /**
     * Fills only the two fields equals compares, plus channelModel from deviceModel.
     */
    @Ignore
    public Channel(String deviceID, String channelId, String deviceModel) {
        this.parentDeviceId = deviceID;
        this.channelId = channelId;
        this.channelModel = deviceModel;
    }

    public boolean isOffline() {
        return "OFFLINE".equals(this.channelState);
    }

    /** Third-party algorithms of the channel, as the channel list reports them; not stored. */
    @Ignore
    @SerializedName("algorithm_list")
    private List<Algorithm> algorithmList;

    /**
     * State of the channel's algorithm package: PROCESSING, UPDATING, UPDATE_FAILED, OPERATING,
     * OPERATE_FAILED, or empty when idle; not stored.
     */
    @Ignore
    @SerializedName("algorithm_state")
    private String algorithmState;

    /** Errors of the last algorithm start, as "name||code" entries separated by ';'; not stored. */
    @Ignore
    @SerializedName("algorithm_start_error_code")
    private String algorithmStartErrorCode;

    /**
     * Null unless Gson filled it, since the field is not stored.
     */
    public List<Algorithm> getAlgorithmList() {
        return algorithmList;
    }

    public String getAlgorithmStartErrorCode() {
        return algorithmStartErrorCode;
    }

    public boolean algoIsProcessing() {
        return "PROCESSING".equals(algorithmState);
    }

    public boolean isUpdating() {
        return "UPDATING".equals(algorithmState);
    }

    public boolean isUpdateFailed() {
        return "UPDATE_FAILED".equals(algorithmState);
    }

    public boolean isOperating() {
        return "OPERATING".equals(algorithmState);
    }

    public boolean isOperateFailed() {
        return "OPERATE_FAILED".equals(algorithmState);
    }

    /** No algorithm can be switched while the package is processed, updated or operated. */
    public boolean canNotOperate() {
        // Only the three in-progress states block operation; UPDATE_FAILED, OPERATE_FAILED, an
        // empty state and null all allow it.
        return algoIsProcessing() || isUpdating() || isOperating();
    }

    /** A channel that is neither online nor offline has not been allocated to this user yet. */
    public boolean isUnAllocated() {
        // Null does not count as unallocated, but any string other than ONLINE and OFFLINE, even
        // an empty one, does.
        return channelState != null && !"ONLINE".equals(channelState) && !"OFFLINE".equals(channelState);
    }

    /**
     * A channel of a stored device, as the device's channel list holds it (message filter trees).
     */
    @Ignore
    public Channel(com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean bean, Device device) {
        this.parentDeviceId = device.getDeviceId();
        this.parentDeviceName = device.getDeviceName();
        this.parentDeviceType = device.getDeviceType();
        this.channelId = bean.getChannelId();
        this.deviceChannelId = bean.getDeviceChannelId();
        this.channelName = bean.getChannelName();
        this.channelModel = bean.getModel();
        // The bean only reports online or not, so channelState is always ONLINE or OFFLINE here
        // and isUnAllocated is false for these channels; id stays 0.
        this.channelState = bean.isOnline() ? "ONLINE" : "OFFLINE";
        this.ownType = bean.getOwnType();
        this.shareNum = bean.getSharedNum();
        this.mMaskMode = bean.getMaskMode();
        this.mStorageCardStatus = bean.getStorageCardStatus();
        this.thumbnailUrl = bean.getThumbnailUrl();
    }

    /**
     * The scene the channel is placed in and its home (personal home), named as in the Group
     * table: scene_id holds the home (the server's group_id), group_id the scene.
     */
    @SerializedName("scene_id")
    @ColumnInfo(name = "group_id")
    private String groupId;

    /**
     * Crossed like groupId: this field takes the JSON group_id and is stored in the scene_id
     * column, which moveToScene and the group queries match as the home.
     */
    @SerializedName("group_id")
    @ColumnInfo(name = "scene_id")
    private String sceneId;

    /** The firmware version, from the channel list or read from the channel info. */
    @SerializedName("firmware")
    @ColumnInfo(name = "firmware")
    private String firmware;

    @SerializedName("channel_add_time")
    @ColumnInfo(name = "channel_add_time")
    private String channelAddTime;

    /** Stored as its resource state in the cloud_storage_state column. */
    @SerializedName("cloud_storage_state")
    @ColumnInfo(name = "cloud_storage_state")
    private CloudStorageState cloudStorageState;

    /** Upgrade versions the user has seen, and the newest one not yet seen; kept across refreshes. */
    @ColumnInfo(name = "checked_version_list")
    private String checkedVersionList;

    /**
     * Read back, together with checkedVersionList, by ChannelDao.getSaveChannel; neither has a
     * SerializedName.
     */
    @ColumnInfo(name = "unchecked_upgradeable_version")
    private String uncheckedUpgradeableVersion;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getChannelAddTime() {
        return channelAddTime;
    }

    public void setChannelAddTime(String channelAddTime) {
        this.channelAddTime = channelAddTime;
    }

    public CloudStorageState getCloudStorageState() {
        return cloudStorageState;
    }

    public void setCloudStorageState(CloudStorageState cloudStorageState) {
        this.cloudStorageState = cloudStorageState;
    }

    public boolean isCloudStorageExpired() {
        // All three cloud checks return false when cloudStorageState is null, so a channel with no
        // state counts as neither expired, granted nor not granted.
        return cloudStorageState != null && cloudStorageState.isCloudStorageExpired();
    }

    public boolean isCloudStorageGranted() {
        return cloudStorageState != null && cloudStorageState.isCloudStorageGranted();
    }

    public boolean isCloudStorageNotGranted() {
        return cloudStorageState != null && cloudStorageState.isCloudStorageNotGranted();
    }

    public String getCheckedVersionList() {
        return checkedVersionList;
    }

    public void setCheckedVersionList(String checkedVersionList) {
        this.checkedVersionList = checkedVersionList;
    }

    public String getUncheckedUpgradeableVersion() {
        return uncheckedUpgradeableVersion;
    }

    public void setUncheckedUpgradeableVersion(String uncheckedUpgradeableVersion) {
        this.uncheckedUpgradeableVersion = uncheckedUpgradeableVersion;
    }

    /**
     * The perimeter alarm types (numbers) the channel supports, as the channel info lists them; not
     * stored.
     */
    @Ignore
    @SerializedName("perimeter_ability")
    private List<Integer> perimeterAbility;

    /**
     * Null unless Gson filled it; Room never stores or loads it.
     */
    public List<Integer> getPerimeterAbility() {
        return perimeterAbility;
    }
}
