/*
 * Pairs a device id with a channel id for JSON request bodies, sent under the names device_id and
 * channel_id. fromChannels turns stored Channel rows into such pairs, taking the device id from
 * each channel's parent device.
 */
package com.huawei.holosens.data.local.db.dao.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel named by its device id and channel id, as request bodies list channels.
 */
public class DeviceChannelIdBean {

    @SerializedName("device_id")
    public String mDeviceId;

    @SerializedName("channel_id")
    public String mChannelId;

    public DeviceChannelIdBean(String deviceId, String channelId) {
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    /**
     * Keeps the input order and size, one pair per channel. An empty list yields an empty list,
     * and a null list is not allowed because size() is called on it at once.
     */
    public static List<DeviceChannelIdBean> fromChannels(@NonNull List<Channel> channels) {
        List<DeviceChannelIdBean> result = new ArrayList<>(channels.size());
        for (Channel channel : channels) {
            result.add(new DeviceChannelIdBean(channel.getParentDeviceId(), channel.getChannelId()));
        }
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceChannelIdBean{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mChannelId='" + mChannelId + '\'' +
                '}';
    }
}
