package com.huawei.holosens.utils;

import android.content.Context;

/**
 * The older screens' check for a navigation bar; the work is NavigationBarTools'.
 */
public class NavigationBarUtil {
    private NavigationBarUtil() {
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        return NavigationBarTools.hasNavBar(context);
    }
}
