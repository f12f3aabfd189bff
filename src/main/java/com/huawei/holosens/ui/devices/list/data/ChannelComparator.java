/*
 * Sorts channels by their channel id read as an integer through StringUtils.toInt, which falls
 * back to 0. A null channel also counts as 0. The order is ascending unless sortAscending is
 * false.
 */
package com.huawei.holosens.ui.devices.list.data;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.StringUtils;

import java.util.Comparator;

public class ChannelComparator implements Comparator<Channel> {
    /**
     * 是否按升序排列
     */
    public boolean sortAscending = true;

    @Override
    public int compare(Channel o1, Channel o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        int channelIndex1 = 0;
        int channelIndex2 = 0;
        if (o1 != null) {
            channelIndex1 = StringUtils.toInt(o1.getChannelId(), 0);
        }
        if (o2 != null) {
            channelIndex2 = StringUtils.toInt(o2.getChannelId(), 0);
        }
        // The result is a plain subtraction: ids "3" and "10" give -7 ascending and 7 descending.
        if (sortAscending) {
            return channelIndex1 - channelIndex2;
        } else {
            return channelIndex2 - channelIndex1;
        }
    }
}
