package com.huawei.holosens.utils.aop;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a fast repeated click from a real one by the time since the last accepted click.
 */
public class XClickUtil {
    /**
     * Interval used by the checks that name no view.
     */
    private static final long DEFAULT_INTERVAL = 1000;

    private static long mLastClickTime;
    private static int mLastClickViewId;
    private static long mLastAnyClickTime;

    private XClickUtil() {
    }

    /**
     * True when the same view was clicked less than intervalMillis ago; otherwise the click is
     * recorded as the last accepted one.
     */
    public static synchronized boolean isFastDoubleClick(View v, long intervalMillis) {
        int viewId = v.getId();
        long time = SystemClock.elapsedRealtime();
        long timeInterval = Math.abs(time - mLastClickTime);
        if (mLastClickTime != 0 && timeInterval < intervalMillis && viewId == mLastClickViewId) {
            return true;
        }
        mLastClickTime = time;
        mLastClickViewId = viewId;
        return false;
    }

    /**
     * True when any click was accepted less than a second ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (mLastAnyClickTime != 0 && Math.abs(time - mLastAnyClickTime) < DEFAULT_INTERVAL) {
            return true;
        }
        mLastAnyClickTime = time;
        return false;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
