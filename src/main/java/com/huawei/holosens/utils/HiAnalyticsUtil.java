/*
 * Starts analytics only when the stored safe_setting flag is true, turning on debug mode in debug
 * builds before enabling collection; otherwise it logs a warning and skips setup.
 */
package com.huawei.holosens.utils;

import android.content.Context;

import com.huawei.holosens.analysis.HoloAnalysis;
import com.huawei.holosens.data.local.prefs.LocalStore;

import timber.log.Timber;

public class HiAnalyticsUtil {
    public static void initAnalytics(Context context) {
        if (!LocalStore.INSTANCE.getBoolean("safe_setting")) {
            Timber.w("HiAnalytics switch is closed");
            return;
        }

        HoloAnalysis.INSTANCE.init(context);
        if (AppUtils.isDebugMode()) {
            HoloAnalysis.INSTANCE.enableDebug(context);
        }
        HoloAnalysis.INSTANCE.setEnabled(true);
    }
}
