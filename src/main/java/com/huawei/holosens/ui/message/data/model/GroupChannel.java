/*
 * Copies the ids out of a Channel at construction so that Gson sends them as device_id and
 * channel_id.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * 频道组成员，创建分组与增删成员时发送
 */
public class GroupChannel {

    @SerializedName(value = "device_id")
    private final String deviceId;

    @SerializedName(value = "channel_id")
    private final String channelId;

    public GroupChannel(Channel channel) {
        // The device id is the channel's parent device id, not an id of the channel itself.
        deviceId = channel.getParentDeviceId();
        channelId = channel.getChannelId();
    }
}
