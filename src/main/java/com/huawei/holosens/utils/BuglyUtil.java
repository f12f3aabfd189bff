/*
 * Starts Bugly crash reporting only when the locally stored "safe_setting" flag is true; otherwise
 * it logs that the switch is off and leaves reporting uninitialised.
 */
package com.huawei.holosens.utils;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.tencent.bugly.crashreport.CrashReport;

import timber.log.Timber;

public class BuglyUtil {
    public static void initBugly() {
        boolean open = LocalStore.INSTANCE.getBoolean("safe_setting");
        if (open) {
            Timber.d("open bugly");
            CrashReport.initCrashReport(App.getContext(), "YOUR_BUGLY_APP_ID", true);
        } else {
            Timber.wtf("bugly switch is closed");
        }
    }
}
