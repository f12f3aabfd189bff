package com.huawei.holosens.ui.devices.alarmvoice.util;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

/**
 * Lookups over the channels of a device.
 */
public final class AlarmVoiceUtil {
    private AlarmVoiceUtil() {
    }

    /** The channel with the given channel id, or null when the list holds none. */
    public static Channel findChannel(List<Channel> channels, String channelId) {
        if (channels == null) {
            return null;
        }
        for (Channel channel : channels) {
            if (channel != null && TextUtils.equals(channel.getChannelId(), channelId)) {
                return channel;
            }
        }
        return null;
    }
}
