/*
 * Fragment-activity base with the same call routing as the fragment base. Dart calls on the
 * native-method channel are dispatched by name through getNativeCaller, and the engine comes from
 * the shared group helper. It also declares MustNativeMethod, so concrete subclasses must supply
 * the toast, token and account callbacks that interface requires.
 */
package com.huawei.holosens.base;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.common.HoloFlutterGroupHelper;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function1;

@Keep
public abstract class HoloFlutterFragmentActivity extends FlutterFragmentActivity implements MustNativeMethod {
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "HOLO_NATIVE_METHOD_CALLER");
        channel.setMethodCallHandler(new com.huawei.holosens.common.HoloMethodCallHandler((method, args, result) -> callNative(method, args, result)));
    }

    /**
     * Replies notImplemented when the map or the named entry is missing, and success with the
     * function's string otherwise. If the function throws, it replies with an error carrying the
     * exception message as details.
     */
    @Keep
    private void callNative(String method, Map<String, Object> args, MethodChannel.Result result) {
        Map<String, Function1<Map<String, Object>, String>> nativeCaller = getNativeCaller();
        if (nativeCaller == null) {
            result.notImplemented();
            return;
        }

        Function1<Map<String, Object>, String> func = nativeCaller.get(method);
        if (func == null) {
            result.notImplemented();
            return;
        }

        try {
            String output = func.invoke(args);
            result.success(output);
        } catch (Exception e) {
            result.error("", "", e.getMessage());
        }
    }

    /**
     * Keys are the method names Dart sends; a name absent from the map is treated as not
     * implemented.
     */
    public abstract Map<String, Function1<Map<String, Object>, String>> getNativeCaller();

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Falls back to a single "{}" argument when none were given.
        return HoloFlutterGroupHelper.INSTANCE.createEngineWithGroup(
                context,
                getDartEntrypointArgs() == null
                        ? Collections.singletonList("{}")
                        : getDartEntrypointArgs()
        );
    }
}
