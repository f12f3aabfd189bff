package com.huawei.holosens.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.huawei.holosens.App;

/**
 * Screen size and dp/sp/px conversions, from the application's display metrics.
 */
public class ScreenUtils {
    /**
     * Screen size in pixels as of the last init().
     */
    public static int sWidthPixels;
    public static int sHeightPixels;

    private ScreenUtils() {
    }

    /**
     * Reads the screen size again; called at start and when the orientation changes.
     */
    public static void init() {
        DisplayMetrics metrics = metrics();
        sWidthPixels = metrics.widthPixels;
        sHeightPixels = metrics.heightPixels;
    }

    private static DisplayMetrics metrics() {
        return App.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int dip2px(int dpValue) {
        return dip2px((float) dpValue);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dip2px(dpValue);
    }

    public static float px2dip(int pxValue) {
        return pxValue / metrics().density;
    }

    public static int sp2px(float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics()) + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The long side of the screen: the width in landscape, the height in portrait.
     */
    public static int getScreenSize() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    /**
     * The left margin of popups shown at a fixed place: 16dp.
     */
    public static int getLeftMargin() {
        return dip2px(16);
    }
}
