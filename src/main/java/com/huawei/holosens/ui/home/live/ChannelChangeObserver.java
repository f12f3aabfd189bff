/*
 * Adapts a three-argument callback to a LiveData observer of Channel: each change passes on the
 * device id and channel id fixed at construction together with the new channel, so one callback
 * can serve many channels.
 */
package com.huawei.holosens.ui.home.live;

import androidx.lifecycle.Observer;

import com.huawei.holosens.data.local.db.dao.Channel;

import rx.functions.Action3;

public class ChannelChangeObserver implements Observer<Channel> {
    private final String mDeviceId;
    private final String mChannelId;
    private final Action3<String, String, Channel> mCallback;

    public ChannelChangeObserver(String deviceId, String channelId, Action3<String, String, Channel> callback) {
        mDeviceId = deviceId;
        mChannelId = channelId;
        mCallback = callback;
    }

    @Override
    public void onChanged(Channel channel) {
        mCallback.call(mDeviceId, mChannelId, channel);
    }
}
