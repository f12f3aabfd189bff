package com.huawei.holosens.ui.message;

import android.os.SystemClock;

/**
 * 消息页的防误触：切换标签后的短时间内、或两次点击间隔过短时，点击不生效
 */
public final class MessageClickUtil {
    private static final long INTERVAL_MS = 500;

    private static long lastActionTime;

    private MessageClickUtil() {
    }

    /**
     * Records a tab switch, so a click that lands while the pager is still moving is dropped.
     */
    public static synchronized void onTabSwitched() {
        lastActionTime = SystemClock.elapsedRealtime();
    }

    /**
     * True when the last tab switch or accepted click was less than INTERVAL_MS ago; otherwise the
     * click is recorded.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastActionTime != 0 && now - lastActionTime < INTERVAL_MS) {
            return true;
        }
        lastActionTime = now;
        return false;
    }
}
