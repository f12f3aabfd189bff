/*
 * Holds the set of selected channels together with a cap; membership and duplicates follow Channel
 * equality. containsChannel matches a "device/channel" id string by building a probe Channel, and
 * isFull compares the size against the cap, with a negative cap treated as 0.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectedChannelCache {
    /**
     * A HashSet, so adding the same channel twice keeps one entry, as judged by Channel equals and
     * hashCode.
     */
    public final HashSet<Channel> channelSet;
    public final int maxCount;

    public SelectedChannelCache(List<Channel> list, int maxCount) {
        this.channelSet = new HashSet<>();
        // A null or empty list gives an empty set.
        if (!ArrayUtil.isEmpty(list)) {
            channelSet.addAll(list);
        }
        this.maxCount = maxCount;
    }

    public void addChannel(Channel channel) {
        channelSet.add(channel);
    }

    public boolean containsChannel(String deviceChannelId) {
        if (TextUtils.isEmpty(deviceChannelId)) {
            return false;
        }
        // For example, "X/2" gives device "X" and channel "2", and "X" with no slash gives device
        // "X" and channel "0".
        String parentDeviceId = StringUtils.getSplitItem(deviceChannelId, "/", 0);
        String channelId = deviceChannelId.contains("/") ? StringUtils.getSplitItem(deviceChannelId, "/", 1) : "0";
        // The probe has a null third argument, so a match depends only on what Channel equality
        // compares.
        Channel channel = new Channel(StringUtils.normalize(parentDeviceId), StringUtils.normalize(channelId), null);
        return channelSet.contains(channel);
    }

    public int getMaxCount() {
        // A negative cap counts as 0, which makes even an empty cache full.
        return Math.max(maxCount, 0);
    }

    public List<Channel> getChannels() {
        // A new list each call, in no set order; changing it does not change the cache.
        return new ArrayList<>(channelSet);
    }

    public int size() {
        return channelSet.size();
    }

    public boolean isFull() {
        return size() >= getMaxCount();
    }

    public void removeChannel(Channel channel) {
        channelSet.remove(channel);
    }
}
