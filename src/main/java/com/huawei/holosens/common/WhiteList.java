package com.huawei.holosens.common;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Application-wide holder set up with the Flutter glue at application start; keeps the application
 * context for the Flutter side.
 */
@Keep
public enum WhiteList {
    INSTANCE;

    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
