/*
 * Gson model of one group of channels, with snake_case JSON keys mapped onto fields through
 * @SerializedName. Besides plain getters and setters, it can flatten its channel list into a
 * comma-separated "device/channel" string, which toString also uses in place of the raw list.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupItem {

    @SerializedName(value = "group_id")
    public String groupId;

    @SerializedName(value = "group_name")
    public String groupName;

    @SerializedName(value = "group_pic")
    public String groupPic;

    @SerializedName(value = "reset_time")
    public String resetTime;

    public List<ChannelItem> channels;

    public boolean mIsTop;

    public List<ChannelItem> getChannels() {
        return channels;
    }

    /**
     * Joins each channel as device id, a slash and channel id, with a comma after every pair. For
     * example, channels (d1, c1) and (d2, c2) give "d1/c1,d2/c2".
     */
    public String getDeviceChannelIds() {
        // A null or empty list returns "" here, which also keeps deleteCharAt below from running
        // on an empty builder.
        if (channels == null || channels.size() == 0) {
            return "";
        }
        StringBuilder deviceChannel = new StringBuilder();
        for (ChannelItem channelItem : channels) {
            deviceChannel.append(channelItem.getmDeviceId()).append("/").append(channelItem.getmChannelId()).append(",");
        }
        // Drops the trailing comma; the list is known to be non-empty here, so at least one comma
        // exists.
        deviceChannel.deleteCharAt(deviceChannel.length() - 1);

        return deviceChannel.toString();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public String getResetTime() {
        return resetTime;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setChannels(List<ChannelItem> channels) {
        this.channels = channels;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public void setTop(boolean top) {
        mIsTop = top;
    }

    @Override
    public String toString() {
        // Channels appear as the joined id string, so a null or empty list prints as an empty
        // value.
        return "GroupItem{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupPic='" + groupPic + '\'' +
                ", resetTime='" + resetTime + '\'' +
                ", channels=" + getDeviceChannelIds() +
                '}';
    }
}
