package com.huawei.holobasic.utils;

import android.content.Context;

/**
 * Version code and name of the installed package, read through the program's
 * APKVersionCodeUtils.
 */
public class APKVersionCodeUtils {
    public static int getVersionCode(Context context) {
        return com.huawei.holosens.utils.APKVersionCodeUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return com.huawei.holosens.utils.APKVersionCodeUtils.getVersionName(context);
    }
}
