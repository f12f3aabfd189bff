/*
 * Schedules activity.finish on one background thread, 300 seconds ahead. onActivity cancels the
 * pending task and schedules a new one. shutdown cancels the task and stops the thread, after
 * which onActivity schedules nothing.
 */
package com.huawei.holosens.main.fragment.device.scan.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scan screen after five minutes without a scan; each {@link #onActivity()} restarts
 * the count.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancel();
        if (!executor.isShutdown()) {
            future = executor.schedule(activity::finish, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (future != null) {
            // true lets a task that is already running be interrupted.
            future.cancel(true);
            future = null;
        }
    }

    public void shutdown() {
        cancel();
        executor.shutdownNow();
    }
}
