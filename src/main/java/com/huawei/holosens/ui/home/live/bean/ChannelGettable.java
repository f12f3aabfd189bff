package com.huawei.holosens.ui.home.live.bean;

import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * Supports channel information
 *
 */
public interface ChannelGettable {
    /**
     * get Channel.
     *
     * @return Channel
     */
    Channel getChannel();
}
