/*
 * A thin static wrapper that forwards to the orhanobut Logger. init registers two adapters: one
 * with a pretty format tagged HOLO that prints no method lines, and one with the library's default
 * settings. Logger passes each message to every adapter that accepts it.
 */
package com.huawei.holosens.utils.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {

    private final static String TAG = "HOLO";

    public static void d(Object message) {
        Logger.d(message);
    }

    public static void e(@NonNull String message, @Nullable Object... args) {
        Logger.e(message, args);
    }
    /**
     * With methodCount 0, no call-site lines are printed, so the offset has nothing to skip.
     */
    public static void init() {
        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(false)
            .methodCount(0)
            .methodOffset(7)
            .tag(TAG)           //全局Tag
            .build();
        Logger.addLogAdapter(new DiskLogAdapter(strategy));
        Logger.addLogAdapter(new DiskLogAdapter());
    }

    public static void w(@NonNull String message, @Nullable Object... args) {
        Logger.w(message, args);
    }
}
