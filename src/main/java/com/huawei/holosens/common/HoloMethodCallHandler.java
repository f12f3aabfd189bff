/*
 * Receives Flutter method-channel calls, copies the arguments into a String-keyed map, and passes
 * the method name, the map and the result to the NativeCaller given at construction. That caller
 * is left to reply through result.
 */
package com.huawei.holosens.common;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class HoloMethodCallHandler implements MethodChannel.MethodCallHandler {

    private final NativeCaller mNativeCaller;

    public HoloMethodCallHandler(NativeCaller nativeCaller) {
        mNativeCaller = nativeCaller;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        // Non-map arguments, including null, yield null, so NativeCaller gets null arguments for
        // such calls.
        if (!(o instanceof Map)) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Object s : ((Map<Object, Object>) o).keySet()) {
            // Each key is cast to String; a non-String key throws ClassCastException here, before
            // NativeCaller is reached.
            map.put((String) s, ((Map<Object, Object>) o).get(s));
        }
        return map;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        final Map<String, Object> arguments = castMap(call.arguments);
        mNativeCaller.call(call.method, arguments, result);
    }
}
