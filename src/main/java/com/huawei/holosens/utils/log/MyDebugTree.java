/*
 * A Timber tree that sends messages to the orhanobut Logger instead of straight to logcat. Its
 * tags carry the class, line and method of the call, and some playback messages are dropped. Each
 * construction registers another AndroidLogAdapter tagged H-L, so planting more than one instance
 * prints each message more than once.
 */
package com.huawei.holosens.utils.log;

import android.util.Log;

import com.huawei.holosens.utils.StringUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class MyDebugTree extends Timber.DebugTree {

    public MyDebugTree() {
        super();

        PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
            .methodCount(0)
            .tag("H-L")           //全局Tag
            .build();

        Logger.addLogAdapter(new AndroidLogAdapter(strategy));
    }

    @Override
    public String createStackElementTag(@NotNull StackTraceElement element) {
        return String.format(Locale.ROOT, "%s:%s:%s]", super.createStackElementTag(element), element.getLineNumber(),
            element.getMethodName());
    }

    @Override
    public void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
        // 播放进度日志，不打印
        if (message.startsWith("play-event") || message.startsWith("PlayUtil ")) {
            // Messages starting with "PlayUtil " still go out at debug level without the Timber
            // tag; messages starting with "play-event" are dropped.
            if (message.startsWith("PlayUtil ")) {
                Logger.d(message);
            }
            return;
        }

        if (message.contains("player_play_time_pos") || message.contains("TRACK==Point")) {
            return;
        }

        // Logger.t sets the tag for the next call only, so it must come right before the JSON or
        // priority call below.
        Logger.t(tag);

        // Valid JSON is pretty-printed whatever its priority.
        if (StringUtils.isJSONValid(message)) {
            Logger.json(message);
            return;
        }

        switch (priority) {
            case Log.VERBOSE:
                Logger.v(message);
                break;
            case Log.INFO:
                Logger.i(message);
                break;
            case Log.WARN:
                Logger.w(message);
                break;
            case Log.ERROR:
                Logger.e(message);
                break;
            // DEBUG, ASSERT and any other priority go out at debug level.
            default:
                Logger.d(message);
                break;
        }
    }
}
