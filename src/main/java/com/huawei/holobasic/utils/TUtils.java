package com.huawei.holobasic.utils;

import android.content.Context;

/**
 * The older version's toast helper; shows through the program's TUtils.
 */
public class TUtils {
    public static void show(Context context, CharSequence text) {
        com.huawei.holosens.utils.TUtils.show(context, text);
    }

    public static void show(Context context, int resId) {
        com.huawei.holosens.utils.TUtils.show(context, resId);
    }
}
