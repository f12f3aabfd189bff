/*
 * Native operations an implementing class must provide, each returning a non-null string.
 */
package com.huawei.holosens.base;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface MustNativeMethod {
    @NotNull
    String showToast(@NotNull String msg);

    @NotNull
    String notifyAccountAbnormal(int code, @NotNull String msg);

    @NotNull
    String getToken();

    @NotNull
    String getTiken();

    @NotNull
    String setTokenToNative(@NotNull String token);
}
