/*
 * Keeps a process-wide list of player tags and hands their disconnection to the shared thread pool
 * as DisconnectTask jobs. addPlayer records a positive tag and disconnectPlayer queues one tag
 * without touching the list. disconnectAll queues every recorded tag, empties the list and logs
 * the tags, and both list methods lock on playerIds.
 */
package com.huawei.holosens.ui.home.live.util;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.ui.home.live.bean.DisconnectTask;
import com.huawei.holosens.utils.FileUtil;

import java.util.ArrayList;

public enum PlayConnectManager {
    INSTANCE;

    public final ArrayList<Integer> playerIds = new ArrayList<>();


    public void addPlayer(int tag) {
        if (tag <= 0) return;
        synchronized (playerIds) {
            playerIds.add(tag);
        }
    }

    public void disconnectPlayer(int tag) {
        if (tag <= 0) return;
        DisconnectTask task = DisconnectTask.of(tag);
        ThreadPoolManager.getInstance().submit(task);
    }

    public void disconnectAll() {
        synchronized (playerIds) {
            // With no recorded players nothing is queued or logged.
            if (playerIds.size() == 0) return;
            StringBuilder builder = new StringBuilder();

            for (Integer tag : playerIds) {
                builder.append(tag).append(", ");
                DisconnectTask task = DisconnectTask.of(tag);
                ThreadPoolManager.getInstance().submit(task);
            }

            playerIds.clear();
            builder.deleteCharAt(builder.length() - 1);
            FileUtil.writeLog("PlayUtil disconnectAll, players = " + builder);
        }
    }
}
