/*
 * Orders switch-play items by their channel, in a mode chosen by sortMode. Mode 0 uses positions
 * stored in the shared static channelIndexMap, keyed by device channel id. Mode 1 sorts channel
 * names ascending, and any other value sorts them descending. channelIndexMap must be filled
 * before a mode 0 sort runs. Null items always sort first.
 */
package com.huawei.holosens.ui.devices.list.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;

import java.util.Comparator;
import java.util.HashMap;

public class PlayItemComparator implements Comparator<SwitchPlayItem> {
    /**
     * Shared by every instance and read only in mode 0, where a channel missing from the map gets
     * position 0.
     */
    public static volatile HashMap<String, Integer> channelIndexMap;
    public int sortMode;

    @Override
    public int compare(SwitchPlayItem o1, SwitchPlayItem o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }

        Channel item1 = o1.getChannel();
        Channel item2 = o2.getChannel();
        // Two items that both have no channel compare as equal in every mode.
        if (item1 == null && item2 == null) {
            return 0;
        }

        if (sortMode == 0) {
            // 按预先记录的通道顺序排序
            int preIndex = 0;
            int postIndex = 0;
            if (item1 != null && channelIndexMap.get(item1.getDeviceChannelId()) != null) {
                preIndex = channelIndexMap.get(item1.getDeviceChannelId());
            }
            if (item2 != null && channelIndexMap.get(item2.getDeviceChannelId()) != null) {
                postIndex = channelIndexMap.get(item2.getDeviceChannelId());
            }
            return preIndex - postIndex;
        }

        if ((item1 == null || TextUtils.isEmpty(item1.getChannelName()))
                && (item2 == null || TextUtils.isEmpty(item2.getChannelName()))) {
            return 0;
        }

        // Channels without a name go first, then names are compared with String.compareTo, so the
        // order follows character codes.
        if (sortMode == 1) {
            if (item1 == null || TextUtils.isEmpty(item1.getChannelName())) {
                return -1;
            }
            if (item2 == null || TextUtils.isEmpty(item2.getChannelName())) {
                return 1;
            }
            return item1.getChannelName().compareTo(item2.getChannelName());
        }
        // Any other mode reverses mode 1: unnamed channels go last and names compare in descending
        // order.
        if (item1 == null || TextUtils.isEmpty(item1.getChannelName())) {
            return 1;
        }
        if (item2 == null || TextUtils.isEmpty(item2.getChannelName())) {
            return -1;
        }
        return item2.getChannelName().compareTo(item1.getChannelName());
    }
}
