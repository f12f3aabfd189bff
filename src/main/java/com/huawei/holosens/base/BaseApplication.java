package com.huawei.holosens.base;

import android.content.Context;

import com.huawei.holosens.App;

/**
 * The older version's application access: the running program's App.
 */
public class BaseApplication {
    public static Context getContext() {
        return App.getInstance();
    }
}
