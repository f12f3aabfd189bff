/*
 * Initializes the shared engine group, the white list and the entrypoint-argument defaults once at
 * app start, in that order, using the extra provider the subclass returns.
 */
package com.huawei.holosens.base;

import android.app.Application;

import androidx.annotation.Keep;

import com.huawei.holosens.common.HoloFlutterGroupHelper;
import com.huawei.holosens.common.WhiteList;

@Keep
public abstract class HoloFlutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        HoloFlutterGroupHelper.INSTANCE.init(this);
        WhiteList.INSTANCE.init(this);
        EntrypointArgs.Companion.init(getExtraProvider());
    }

    public abstract ExtraProvider getExtraProvider();
}
