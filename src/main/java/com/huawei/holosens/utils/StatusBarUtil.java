package com.huawei.holosens.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styles of the pages: white with dark icons, black with light icons, or transparent
 * over the page.
 */
public class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setWhiteStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        statusBarLightMode(activity);
    }

    public static void setBlackDefaultStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setTransparentStatusBar(Activity activity) {
        transparencyBar(activity);
    }

    /**
     * A transparent status bar with the page drawn under it.
     */
    public static void transparencyBar(Activity activity) {
        StatusBarTool.setTranslucentForImageViewInFragment(activity, null);
    }

    /**
     * Dark status bar icons.
     */
    public static void statusBarLightMode(Activity activity) {
        StatusBarTool.setLightMode(activity);
    }
}
