package com.huawei.holosens.utils;

import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

/**
 * Resources of the application context, for code that has no context at hand, and the chart
 * palettes.
 */
public class ResUtils {
    /**
     * Line and legend colours of the charts, one per channel in order; further channels repeat
     * the palette.
     */
    private static final int[] CHART_COLORS = {
        Color.parseColor("#256FFF"), Color.parseColor("#FFAA00"), Color.parseColor("#2EC98A"),
        Color.parseColor("#FF5A5A"), Color.parseColor("#8A5CF5"), Color.parseColor("#1FC3E0"),
        Color.parseColor("#F27A1A"), Color.parseColor("#9BC23C")
    };

    private ResUtils() {
    }

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return App.getContext().getString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static String formatString(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getContext(), resId);
    }

    public static float getDimension(int resId) {
        return App.getContext().getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return App.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimenPixels(int resId) {
        return getDimensionPixelSize(resId);
    }

    /**
     * An android.resource URI of the resource, for loaders that take a URL.
     */
    public static String getResourceUri(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + App.getContext().getPackageName() + "/" + resId;
    }

    /**
     * The default picture of a group by its number of members, as CombimeBitmapAsyncTask draws
     * it: 0 the empty group, 1 to 3 their own picture, 4 or more the four-member one.
     */
    public static int getDefaultGroupPicResId(int count) {
        switch (count) {
            case 0:
                return R.mipmap.ic_group_member_empty;
            case 1:
                return R.mipmap.ic_default_group_member1;
            case 2:
                return R.mipmap.ic_default_group_member2;
            case 3:
                return R.mipmap.ic_default_group_member3;
            default:
                return R.mipmap.ic_default_group_member4;
        }
    }

    public static int getColorByIndex(int index) {
        return CHART_COLORS[Math.abs(index) % CHART_COLORS.length];
    }

    public static int getLegendColor(int position) {
        return getColorByIndex(position);
    }

    public static int getTypeColor(int index) {
        return getColorByIndex(index);
    }
}
