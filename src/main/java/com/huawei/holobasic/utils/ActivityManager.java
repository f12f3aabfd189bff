package com.huawei.holobasic.utils;

import android.app.Activity;

/**
 * The older version's activity stack: the program's own stack (utils.ActivityManager, which
 * every screen joins when it is created), with the calls the older screens make.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    private static com.huawei.holosens.utils.ActivityManager stack() {
        return com.huawei.holosens.utils.ActivityManager.getInstance();
    }

    public Activity currentActivity() {
        return stack().currentActivity();
    }

    public Activity getActivityByClass(Class<?> clazz) {
        return stack().getActivityByClass(clazz);
    }

    public int getStackSize() {
        return stack().getStackSize();
    }

    public void pop(Class<?> clazz) {
        stack().pop(clazz);
    }

    /**
     * Finishes every screen but the top one.
     */
    public void popAllActivityExceptThis() {
        stack().popAllActivity(true, stack().currentActivity(), false);
    }
}
