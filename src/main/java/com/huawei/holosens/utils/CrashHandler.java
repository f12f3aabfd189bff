/*
 * init swaps this handler in as the thread default and keeps the one it replaced, so each uncaught
 * exception is first written as a text file of thread name and stack trace, then passed on to that
 * earlier handler. saveCrashInfo can also be called alone and signals failure by returning null,
 * not by throwing.
 */
package com.huawei.holosens.utils;

import android.util.Log;

import com.huawei.holosens.common.AppConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves the stack trace of an uncaught exception to a file under AppConsts.LOG_PATH, then hands
 * the exception on to the handler that was there before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();

    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a second init from storing this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrashInfo(thread, throwable);
        // With no earlier handler, the exception goes no further once saved.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Returns the file written, or null when it could not be written.
     */
    public File saveCrashInfo(Thread thread, Throwable throwable) {
        // Names come out as crash_yyyyMMdd_HHmmss.txt; two crashes in the same second share a name
        // and the later one overwrites the file.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        File dir = new File(AppConsts.LOG_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crash_" + time + ".txt");
        String text = "thread: " + thread.getName() + "\n" + Log.getStackTraceString(throwable);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            Log.e(TAG, "save crash info failed", e);
            return null;
        }
    }
}
