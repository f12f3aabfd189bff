/*
 * A Runnable that, for one player ID, calls PlayUtil.scene with the stored device and channel IDs
 * and then PlayUtil.disconnect, so the two steps can be queued as one unit.
 */
package com.huawei.holosens.ui.home.live.bean;

import androidx.annotation.NonNull;

import com.dratelor.jvplay.PlayUtil;

/**
 * 先执行场景，后断开连接任务
 */
public class SceneThenDisconnectTask implements Runnable {

    private final int mPlayerId;

    private final String mDeviceId;

    private final String mChannelId;

    private SceneThenDisconnectTask(int playerId, String deviceId, String channelId) {
        mPlayerId = playerId;
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    @NonNull
    public static SceneThenDisconnectTask of(int playerId, @NonNull String deviceId, @NonNull String channelId) {
        return new SceneThenDisconnectTask(playerId, deviceId, channelId);
    }

    @Override
    public void run() {
        // Both calls run on whatever thread executes the task, always in this order. They use
        // values captured at construction.
        PlayUtil.scene(mPlayerId, mDeviceId, mChannelId);
        PlayUtil.disconnect(mPlayerId);
    }
}
