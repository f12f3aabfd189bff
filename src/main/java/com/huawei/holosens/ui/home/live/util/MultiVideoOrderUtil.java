package com.huawei.holosens.ui.home.live.util;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders a device's channels for the multi-video view by a comma-separated list of channel ids.
 */
public class MultiVideoOrderUtil {

    /**
     * Sorts in place by the user's saved order.
     */
    public static void sortByOrder(List<Channel> channels, MultiVideoOrder order) {
        if (order == null) {
            return;
        }
        sortByDefaultOrder(channels, order.getOrderIds());
    }

    /**
     * Sorts in place: the channels named in orderIdsText come first in that order, the others keep
     * their relative order after them.
     */
    public static void sortByDefaultOrder(List<Channel> channels, String orderIdsText) {
        if (channels == null || channels.isEmpty() || TextUtils.isEmpty(orderIdsText)) {
            return;
        }
        List<Channel> rest = new ArrayList<>(channels);
        List<Channel> sorted = new ArrayList<>(channels.size());
        for (String id : Arrays.asList(orderIdsText.split(","))) {
            for (int i = 0; i < rest.size(); i++) {
                if (TextUtils.equals(id, rest.get(i).getChannelId())) {
                    sorted.add(rest.remove(i));
                    break;
                }
            }
        }
        sorted.addAll(rest);
        channels.clear();
        channels.addAll(sorted);
    }
}
