/*
 * Adapts a Flutter method call to a NativeCaller by passing on the method name, the arguments
 * converted to a string-keyed map, and the reply object.
 */
package com.huawei.holosens.base;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.huawei.holosens.common.NativeCaller;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class HoloMethodCallHandler implements MethodChannel.MethodCallHandler {
    private final NativeCaller mNativeCaller;
    public HoloMethodCallHandler(NativeCaller caller) {
        mNativeCaller = caller;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        mNativeCaller.call(call.method, castMap(call.arguments), result);
    }

    /**
     * Returns null for any non-map argument, including null. Otherwise it copies the entries into
     * a new HashMap, so keys must be strings or the cast throws ClassCastException.
     */
    public static Map<String, Object> castMap(Object object) {
        if (!(object instanceof Map<?, ?>)) {
            return null;
        }

        Map<String, Object> result = new HashMap<>();
        Map<?, ?> map = (Map<?, ?>) object;
        for (Object key: map.keySet()) {
            result.put((String) key, map.get(key));
        }
        return result;
    }
}
