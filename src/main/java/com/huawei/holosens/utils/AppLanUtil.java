package com.huawei.holosens.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app shows, as the server's app_lan parameter: "zh_CN" for Chinese, else
 * "en_US".
 */
public class AppLanUtil {
    private AppLanUtil() {
    }

    public static String getAppLan(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) ? "zh_CN" : "en_US";
    }
}
