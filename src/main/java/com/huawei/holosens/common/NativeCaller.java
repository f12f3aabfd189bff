/*
 * Contract through which native code serves a Flutter method call by name and answers through
 * result.
 */
package com.huawei.holosens.common;

import androidx.annotation.Keep;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

@Keep
public interface NativeCaller {

    void call(String method, Map<String, Object> arguments, MethodChannel.Result result);

}
