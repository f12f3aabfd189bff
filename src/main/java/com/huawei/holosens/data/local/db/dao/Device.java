/*
 * Describes one device, both as a Gson model and as a Room entity: Gson fills fields by their
 * @SerializedName keys, or by field name where there is none. Fields not marked @Ignore are also
 * columns of the device table, and the ViewChannelBean list is stored through
 * ViewChannelBeanConverter. Equality and hash code use deviceId alone, so copies with different
 * names or states count as the same device in sets and lists. The state and protocol predicates
 * compare fixed strings while ignoring case, and two helpers scan singleChannelInfos, the stored
 * channel list.
 */
package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import java.util.List;
import java.util.Objects;

@Entity
@TypeConverters({ViewChannelBeanConverter.class})
public class Device extends IndexableEntity implements java.io.Serializable {
    @SerializedName("access_protocol")
    private String accessProtocol;
    @SerializedName("channel_online_total")
    private int channelOnlineTotal;
    @SerializedName("channel_total")
    private String channelTotal;

    // Not a column, so it is empty again on a Device read back from the table; the stored channel
    // data lives in singleChannelInfos.
    @Ignore
    private List<Channel> channels;

    @SerializedName("device_ability")
    @Ignore
    private String deviceAbility;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("device_state")
    private String deviceState;

    @SerializedName("device_system_state")
    private String deviceSystemState;

    @SerializedName("device_type")
    private String deviceType;

    // With autoGenerate, an id of 0 tells Room to assign a new key on insert.
    @PrimaryKey(autoGenerate = true)
    public int id;
    private String manufacture;
    private String model;

    @SerializedName("model_pic")
    @Ignore
    private String modelPic;

    @SerializedName("own_type")
    private int ownType;
    // Stored through the converter. The two lookup helpers below and
    // DeviceDao.getDevicesBySceneAndGroup read this list.
    private List<ViewChannelBean> singleChannelInfos;

    @Ignore
    private List<ViewChannelBean> viewChannelBeanList;

    public List<ViewChannelBean> getViewChannelBeanList() {
        return this.viewChannelBeanList;
    }

    public void setViewChannelBeanList(List<ViewChannelBean> viewChannelBeanList) {
        this.viewChannelBeanList = viewChannelBeanList;
    }

    public List<ViewChannelBean> getSingleChannelInfos() {
        return this.singleChannelInfos;
    }

    public void setSingleChannelInfos(List<ViewChannelBean> singleChannelInfos) {
        this.singleChannelInfos = singleChannelInfos;
    }

    public String getModelPic() {
        return this.modelPic;
    }

    public void setModelPic(String modelPic) {
        this.modelPic = modelPic;
    }

    public String getDeviceAbility() {
        return this.deviceAbility;
    }

    public void setDeviceAbility(String deviceAbility) {
        this.deviceAbility = deviceAbility;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getChannelTotal() {
        return this.channelTotal;
    }

    public void setChannelTotal(String channelTotal) {
        this.channelTotal = channelTotal;
    }

    public String getDeviceState() {
        return this.deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public String getDeviceSystemState() {
        return this.deviceSystemState;
    }

    public void setDeviceSystemState(String deviceSystemState) {
        this.deviceSystemState = deviceSystemState;
    }

    public String getManufacture() {
        return this.manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getChannelOnlineTotal() {
        return this.channelOnlineTotal;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        this.channelOnlineTotal = channelOnlineTotal;
    }

    public boolean isOnline() {
        // A null deviceState gives false, because equalsIgnoreCase returns false for null;
        // "online" and "ONLINE" both give true.
        return "ONLINE".equalsIgnoreCase(this.deviceState);
    }

    public String getAccessProtocol() {
        return this.accessProtocol;
    }

    public void setAccessProtocol(String accessProtocol) {
        this.accessProtocol = accessProtocol;
    }

    @Override
    public String getFieldForSort() {
        return this.deviceName;
    }

    public int getOwnType() {
        return this.ownType;
    }

    public void setOwnType(int ownType) {
        this.ownType = ownType;
    }

    public boolean isSharedDevice() {
        // True only when ownType is exactly 2; any other value, including the default 0, gives
        // false.
        return this.ownType == 2;
    }

    public List<Channel> getChannels() {
        return this.channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass check means a subclass instance never equals a plain Device.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Device device = (Device) obj;
        // TextUtils.equals treats two null deviceIds as equal, so two devices without ids are
        // equal.
        return TextUtils.equals(this.deviceId, device.deviceId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(this.deviceId);
    }

    /**
     * Channels of the device that are allocated to the enterprise, as the server counts them or
     * as a screen counted them from the loaded channels; not stored.
     */
    @Ignore
    @SerializedName("channel_allocated_total")
    private int channelAllocatedTotal;

    public int getChannelAllocatedTotal() {
        return channelAllocatedTotal;
    }

    public void setChannelAllocatedTotal(int channelAllocatedTotal) {
        this.channelAllocatedTotal = channelAllocatedTotal;
    }

    /** A device that was added but has not registered with the cloud yet. */
    public boolean isUnregistered() {
        return "UNREGISTERED".equalsIgnoreCase(this.deviceState);
    }

    /** Devices on the HOLO protocol; the others are GB28181 devices. */
    public boolean isHoLoProtocol() {
        return "HOLO".equalsIgnoreCase(this.accessProtocol);
    }

    /**
     * Paging cursor of the server's device list; not stored.
     */
    @Ignore
    @SerializedName("backend_id")
    private long backendId;

    /**
     * The organization that holds the device, as a search result carries it; not stored.
     */
    @Ignore
    @SerializedName("device_org_id")
    private String devOrgId;

    /**
     * Channel id of a non-HOLO camera's own channel; not stored.
     */
    @Ignore
    private String ipcGbChannelId;

    @Ignore
    @SerializedName("audio_input_cnt")
    private int audioInputCnt;

    @Ignore
    @SerializedName("audio_output_cnt")
    private int audioOutputCnt;

    // No setter is shown; the value only arrives through Gson.
    public long getBackendId() {
        return backendId;
    }

    public String getDevOrgId() {
        return devOrgId;
    }

    public void setDevOrgId(String devOrgId) {
        this.devOrgId = devOrgId;
    }

    public String getIpcGbChannelId() {
        return ipcGbChannelId;
    }

    public void setIpcGbChannelId(String ipcGbChannelId) {
        this.ipcGbChannelId = ipcGbChannelId;
    }

    public int getAudioInputCnt() {
        return audioInputCnt;
    }

    public void setAudioInputCnt(int audioInputCnt) {
        this.audioInputCnt = audioInputCnt;
    }

    public int getAudioOutputCnt() {
        return audioOutputCnt;
    }

    public void setAudioOutputCnt(int audioOutputCnt) {
        this.audioOutputCnt = audioOutputCnt;
    }

    /**
     * Of the device's own channels, the one with the lowest channel index (its first camera);
     * null without channels.
     */
    public ViewChannelBean getLowestViewChannelBean() {
        ViewChannelBean lowest = null;
        if (singleChannelInfos != null) {
            for (ViewChannelBean bean : singleChannelInfos) {
                // The strict less-than keeps the earliest channel when several share the lowest
                // index; for indices 3, 1, 1 the first channel with index 1 is returned.
                if (lowest == null || bean.getChannelIndex() < lowest.getChannelIndex()) {
                    lowest = bean;
                }
            }
        }
        return lowest;
    }

    /**
     * The scene the device is placed in and its home (personal home), named as in the Group table:
     * sceneId holds the home (the server's group_id), groupId the scene. Top devices come first.
     */
    @SerializedName("scene_id")
    private String groupId;

    @SerializedName("group_id")
    private String sceneId;

    @SerializedName("is_top")
    private boolean isTop;

    /** Upgrade versions the user has seen, and the newest one not yet seen; kept across refreshes. */
    private String checkedVersionList;

    // Read back together with checkedVersionList by DeviceDao.getVersionUpdateInfo.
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

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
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
     * When the device was added (its first channel's add time); not a column of the table.
     */
    @Ignore
    private String deviceAddTime;

    public void setDeviceAddTime(String deviceAddTime) {
        this.deviceAddTime = deviceAddTime;
    }

    /**
     * The stored channel of this device with the given channel id, or null.
     */
    public ViewChannelBean getViewChannelByChannelId(String channelId) {
        // With no stored channel list there is nothing to match.
        if (singleChannelInfos == null) {
            return null;
        }
        for (ViewChannelBean channel : singleChannelInfos) {
            // Null entries are skipped. A null channelId matches a channel whose own id is null,
            // because TextUtils.equals treats two nulls as equal.
            if (channel != null && TextUtils.equals(channel.getChannelId(), channelId)) {
                return channel;
            }
        }
        return null;
    }
}
