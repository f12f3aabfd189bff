package com.huawei.holosens.ui.login.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Resend countdowns for verification codes, one per account and code type (VerifyCodeType), kept
 * for the whole process so that leaving and reopening a page does not allow an early resend.
 * Times are in whole seconds, counted on the elapsed-time clock.
 */
public enum VerifyCodeDownCount {
    INSTANCE;

    private static final long COUNT_DOWN_SECONDS = 60;

    private final Map<String, Long> mEndTimes = new HashMap<>();

    private static String key(String account, int type) {
        return type + "_" + account;
    }

    /**
     * Starts (or restarts) the countdown for the account and type.
     */
    public synchronized void start(String account, int type) {
        mEndTimes.put(key(account, type), SystemClock.elapsedRealtime() + COUNT_DOWN_SECONDS * 1000);
    }

    /**
     * Seconds left, rounded up; 0 when no countdown runs. For example 59.2 s left gives 60.
     */
    public synchronized long getRemainingSeconds(String account, int type) {
        Long endTime = mEndTimes.get(key(account, type));
        if (endTime == null) {
            return 0;
        }
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            mEndTimes.remove(key(account, type));
            return 0;
        }
        return (left + 999) / 1000;
    }
}
