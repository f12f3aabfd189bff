package com.huawei.holosens.utils;

import android.app.Application;

import com.huawei.holosens.App;

/**
 * The application and whether it is in the foreground, for code without a context.
 */
public class Utils {
    private Utils() {
    }

    public static Application getApp() {
        return App.getInstance();
    }

    public static boolean isAppForeground() {
        return AppFrontBackHelper.isAppOnForeground(App.getContext());
    }
}
