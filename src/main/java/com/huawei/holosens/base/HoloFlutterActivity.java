/*
 * Base Flutter activity that lets Dart call native functions by name and receive native events.
 * When the engine is configured, it registers a method channel whose calls go to callNative,
 * invokes onAttached on a second channel, and opens an event channel whose listener owns
 * mEventNotifier. callNative looks the method name up in the subclass's getNativeCaller map and
 * answers with the function's string or an error. The engine comes from the shared group helper.
 */
package com.huawei.holosens.base;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.common.FlutterEventNotifier;
import com.huawei.holosens.common.HoloFlutterGroupHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function1;

@Keep
public abstract class HoloFlutterActivity extends FlutterActivity implements MustNativeMethod {
    /**
     * Non-null only while Dart listens on the event channel: it is null before the first listen
     * and after cancel, so callers must check it.
     */
    protected FlutterEventNotifier mEventNotifier;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "HOLO_NATIVE_METHOD_CALLER");
        channel.setMethodCallHandler(new com.huawei.holosens.common.HoloMethodCallHandler((method, args, result) -> callNative(method, args, result)));

        MethodChannel engineAttachChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "ON_ENGINE_ATTACHED");
        // Fire-and-forget notice to Dart; no reply is awaited.
        engineAttachChannel.invokeMethod("onAttached", true);

        EventChannel eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "HOLO_NATIVE_EVENT");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                mEventNotifier = new FlutterEventNotifier(eventSink);
            }

            @Override
            public void onCancel(Object o) {
                mEventNotifier = null;
            }
        });
    }

    /**
     * A null map and a missing entry both show a toast and reply with error code "100". An
     * exception from the function is caught and reported with code "100" and its message. Every
     * path calls result exactly once, so the Dart call always completes.
     */
    @Keep
    private void callNative(String method, Map<String, Object> args, MethodChannel.Result result) {
        Map<String, Function1<Map<String, Object>, String>> nativeCaller = getNativeCaller();
        if (nativeCaller == null) {
            Toast.makeText(this, "native 未实现 " + method + "方法", Toast.LENGTH_LONG).show();
            result.error("100", "native 未实现 " + method + "方法", "");
            return;
        }

        Function1<Map<String, Object>, String> func = nativeCaller.get(method);
        if (func == null) {
            Toast.makeText(this, "native 未实现 " + method + "方法", Toast.LENGTH_LONG).show();
            result.error("100", "native 未实现 " + method + "方法", "");
            return;
        }

        try {
            String output = func.invoke(args);
            result.success(output);
        } catch (Exception e) {
            Toast.makeText(this, "调用 native 方法 " + method + "异常", Toast.LENGTH_LONG).show();
            result.error("100", "调用 native 方法 " + method + "异常：" + e.getMessage(), "");
        }
    }

    @Override
    public boolean popSystemNavigator() {
        return super.popSystemNavigator();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps Dart method names to native functions; each function's returned string is sent back as
     * the call's success value.
     */
    public abstract Map<String, Function1<Map<String, Object>, String>> getNativeCaller();

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // With no entrypoint arguments, the engine gets the single string "{}", so Dart always
        // receives one argument.
        return HoloFlutterGroupHelper.INSTANCE.createEngineWithGroup(
                context,
                getDartEntrypointArgs() == null
                        ? Collections.singletonList("{}")
                        : getDartEntrypointArgs()
        );
    }
}
