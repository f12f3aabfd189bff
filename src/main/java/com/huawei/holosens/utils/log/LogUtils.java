package com.huawei.holosens.utils.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {

    private final static String TAG = "HOLO";

    public static void d(Object message) {
        Logger.b(message);
    }

    public static void e(@NonNull String message, @Nullable Object... args) {
        Logger.c(message, args);
    }
    /**
     * Registers two disk adapters, one with the custom strategy and tag HOLO and one with
     * defaults, so each message can be written by both.
     */
    public static void init() {
        PrettyFormatStrategy strategy = PrettyFormatStrategy.k()
            .d(false)
            .b(0)
            .c(7)
            .e(TAG)           //全局Tag
            .a();
        Logger.a(new DiskLogAdapter(strategy));
        Logger.a(new DiskLogAdapter());
    }

    public static void w(@NonNull String message, @Nullable Object... args) {
        Logger.h(message, args);
    }
}
