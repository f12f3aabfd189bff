/*
 * Plays a fixed vibration pattern through a shared Vibrator, cancelling any earlier one first.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动工具
 */

public class VibratorUtil {
    private static Vibrator vib;

    public static void stop() {
        if (vib != null) {
            vib.cancel();
        }
    }

    public static void vibrate(Context context, boolean repeat) {
        stop();

        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] patter = {800, 1000, 800, 1000, 800, 1000};
        // The pattern alternates wait and vibrate milliseconds; repeat index 1 loops from the
        // first 1000 ms pulse until stop(), and -1 plays it once.
        vib.vibrate(patter, repeat ? 1 : -1);
    }
}
