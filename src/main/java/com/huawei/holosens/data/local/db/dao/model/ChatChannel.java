/*
 * Holds one chat channel row for the home message list, with Room column names and, for three
 * fields, Gson JSON names. It also builds two display strings from its fields. getTitle picks the
 * list heading from the app edition and the parent device. getDeviceTitle builds a short
 * device-and-channel label, but only when the parent is an NVR. Both read parentDeviceType and
 * parentDeviceName on every call and cache nothing, so a setter change shows in the next label.
 */
package com.huawei.holosens.data.local.db.dao.model;

import android.text.TextUtils;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.utils.AppUtils;

public class ChatChannel {

    /**
     * 通道id，唯一
     */
    @ColumnInfo(name = "channel_id")
    @SerializedName("channel_id")
    private String channelId;
    /**
     * 通道名称
     */
    @ColumnInfo(name = "channel_name")
    public String channelName;

    /**
     * 通道缩略图地址
     */
    @ColumnInfo(name = "thumbnail_url")
    public String thumbnailUrl;

    /**
     * 是否置顶
     */
    @ColumnInfo(name = "is_top")
    public boolean isTop;

    /**
     * 是否免打扰
     */
    @ColumnInfo(name = "do_not_disturb")
    public boolean doNotDisturb;

    /**
     * 该通道对应的NVR的名称
     */
    @ColumnInfo(name = "parent_device_name")
    @SerializedName("parent_device_name")
    private String parentDeviceName;

    /**
     * Raw device type string; DeviceType.isNvr uses it to choose which label rules apply in both
     * title methods.
     */
    @ColumnInfo(name = "parent_device_type")
    @SerializedName("parent_device_type")
    private String parentDeviceType;

    /**
     * The arguments run name, thumbnail, the two flags, parent name, parent type, and the channel
     * id last, which differs from the field order above.
     */
    public ChatChannel(String channelName, String thumbnailUrl, boolean isTop, boolean doNotDisturb,
        String parentDeviceName, String parentDeviceType, String channelId) {
        this.channelName = channelName;
        this.thumbnailUrl = thumbnailUrl;
        this.isTop = isTop;
        this.doNotDisturb = doNotDisturb;
        this.parentDeviceName = parentDeviceName;
        this.parentDeviceType = parentDeviceType;
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * 设备title
     */
    public String getDeviceTitle() {
        // If either parent field is empty there is no device label, even for an NVR.
        if (TextUtils.isEmpty(parentDeviceType) || TextUtils.isEmpty(parentDeviceName)) {
            return "";
        }

        if (DeviceType.isNvr(parentDeviceType)) {
            String deviceName = parentDeviceName;
            // A name longer than 8 characters is cut to 8 and given the dots string, so
            // "FrontGateRecorder" becomes "FrontGat" followed by the dots.
            if (!TextUtils.isEmpty(getParentDeviceName()) && deviceName.length() > 8) {
                deviceName = deviceName.substring(0, 8).concat(App.getContext().getString(R.string.dots));
            }
            String channel;
            // Only the first 3 characters of the channel id are kept, so "00512" shows as the
            // channel label followed by "005", and the result reads like "FrontGat" plus the dots,
            // "-", the channel label and "005".
            if (!TextUtils.isEmpty(channelId) && channelId.length() > 3) {
                channel = App.getContext().getString(R.string.channel).concat(channelId.substring(0, 3));
            } else {
                channel = App.getContext().getString(R.string.channel).concat(channelId);
            }
            return deviceName.concat("-").concat(String.valueOf(channel));
        }
        return "";
    }

    public String getParentDeviceName() {
        return parentDeviceName;
    }

    public String getParentDeviceType() {
        return parentDeviceType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 首页消息界面 title
     */
    public String getTitle() {
        // Outside the personal edition, the heading is always the channel name.
        if (!AppUtils.isPersonalVersion()) {
            return channelName;
        }

        // In the personal edition a null parent type gives an empty heading, but an empty non-null
        // type is not stopped here and reaches the checks below.
        if (parentDeviceType == null) {
            return "";
        }

        // An NVR channel, or one whose parent name is missing, shows its own name; any other
        // device shows the parent's name instead.
        if (DeviceType.isNvr(parentDeviceType) || TextUtils.isEmpty(parentDeviceName)) {
            return channelName;
        }

        return parentDeviceName;
    }

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public void setParentDeviceName(String parentDeviceName) {
        this.parentDeviceName = parentDeviceName;
    }

    public void setParentDeviceType(String parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
