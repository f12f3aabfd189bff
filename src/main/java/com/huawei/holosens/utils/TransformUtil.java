/*
 * Maps a Channel list to a same-order list of its device channel ids or of GroupChannel wrappers,
 * one output per input; a null list throws NullPointerException.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.message.data.model.GroupChannel;

import java.util.ArrayList;
import java.util.List;

public class TransformUtil {
    public static List<String> getDeviceChannelIds(List<Channel> channels) {
        // Returns a fresh list the caller may modify.
        List<String> deviceChannelIds = new ArrayList<>();

        for (Channel channel : channels) {
            deviceChannelIds.add(channel.getDeviceChannelId());
        }

        return deviceChannelIds;
    }

    public static List<GroupChannel> toGroupChannels(List<Channel> channels) {
        List<GroupChannel> groupChannels = new ArrayList<>();

        for (Channel channel : channels) {
            groupChannels.add(new GroupChannel(channel));
        }

        return groupChannels;
    }
}
