// Stand-in for Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport; its served AAR is
// native code that sends reports to a remote server). Reports nothing: crashes keep the
// platform's own handling.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
