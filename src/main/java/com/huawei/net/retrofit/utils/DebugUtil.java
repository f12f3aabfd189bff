package com.huawei.net.retrofit.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells whether the running package is a debuggable build (request bodies are logged only then).
 */
public class DebugUtil {
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
