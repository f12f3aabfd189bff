/*
 * Reads the framework's config_showNavigationBar flag for the device, and reads or changes the
 * hide-navigation bits of an activity's decor view. Each pair of names is an alias over one
 * implementation.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * The system navigation bar: whether the device has one, whether it shows, and hiding it for full
 * screen pages.
 */
public class NavigationBarTools {
    private NavigationBarTools() {
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier gives 0 when the resource does not exist, which counts as no bar.
        return id != 0 && res.getBoolean(id);
    }

    public static boolean hasNavigationBar(Context context) {
        return hasNavBar(context);
    }

    public static boolean isNavBarVisible(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static void setNavBarVisibility(Activity activity, boolean visible) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (visible) {
            // Only these two bits change; every other system UI flag already set on the view is
            // kept. Immersive sticky lets a swipe show the bar briefly before it hides again.
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setNavigationBarVisible(Activity activity, boolean visible) {
        setNavBarVisibility(activity, visible);
    }
}
