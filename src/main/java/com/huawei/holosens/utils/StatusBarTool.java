package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a page: its height, a translucent bar over a full-bleed image, dark icons on a
 * light page, and whether the content keeps clear of it.
 */
public class StatusBarTool {
    private StatusBarTool() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Dark status bar icons, for light pages.
     */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * A transparent status bar with the page drawn under it; viewNeedOffset, when given, is moved
     * down by the bar's height.
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, View viewNeedOffset) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (viewNeedOffset != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewNeedOffset.getLayoutParams();
            params.topMargin += getStatusBarHeight(activity);
            viewNeedOffset.setLayoutParams(params);
        }
    }

    /**
     * Whether the page's content keeps clear of the system bars.
     */
    public static void setFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fits);
            root.requestApplyInsets();
        }
    }

    /**
     * Stops drawing the page under the status bar again (after setTranslucentForImageViewInFragment).
     */
    public static void hideFakeStatusBarView(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }
}
