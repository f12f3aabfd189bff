/*
 * Runnable that disconnects one player, chosen by its id, through PlayUtil when run, so it can be
 * posted to a thread or executor.
 */
package com.huawei.holosens.ui.home.live.bean;

import com.dratelor.jvplay.PlayUtil;

public class DisconnectTask implements Runnable {
    private final int mPlayerId;

    private DisconnectTask(int id) {
        mPlayerId = id;
    }

    public static DisconnectTask of(int id) {
        return new DisconnectTask(id);
    }

    @Override
    public void run() {
        PlayUtil.disconnect(mPlayerId);
    }
}
