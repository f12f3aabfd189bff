/*
 * Lets the host app supply extra string pairs; implementations must not return null.
 */
package com.huawei.holosens.base;

import androidx.annotation.Keep;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Keep
public abstract class ExtraProvider {
    @NotNull
    public abstract Map<String, String> provideExtra();
}
