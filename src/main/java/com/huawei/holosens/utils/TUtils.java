/*
 * Shows short messages through one shared Toast, with the work posted onto the main thread so any
 * thread may call show. Each show overload turns its resource id or format into text, formatting
 * with Locale.ROOT. showMessage then reuses the existing toast by replacing its text and duration,
 * and creates it from the first caller's context only once. cancel drops pending posts and hides
 * the current toast.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Locale;

public class TUtils {
    /**
     * Bound to the main looper, so toast is created and touched only on the UI thread; synObj
     * guards it as well.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static final Object synObj = new Object();

    private TUtils() {
        throw new AssertionError();
    }

    public static void cancel() {
        handler.removeCallbacksAndMessages(null);
        // toast is kept after cancel, so the next show reuses the cancelled instance.
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void show(Context context, int resId) {
        showMessage(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        showMessage(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Java prefers the non-varargs show(Context, int, int) for a single int argument, so show(ctx,
     * id, 5) sets the duration rather than formatting.
     */
    public static void show(Context context, int resId, Object... args) {
        showMessage(context, String.format(Locale.ROOT, context.getResources().getString(resId), args),
                Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String format, Object... args) {
        showMessage(context, String.format(Locale.ROOT, format, args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration, Object... args) {
        showMessage(context, String.format(Locale.ROOT, context.getResources().getString(resId), args), duration);
    }

    public static void show(Context context, String format, int duration, Object... args) {
        showMessage(context, String.format(Locale.ROOT, format, args), duration);
    }

    private static void showMessage(final Context context, final CharSequence text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(text);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(context, text, duration);
                    }
                    toast.show();
                }
            }
        });
    }
}
