/*
 * Wraps a Flutter event sink and sends each key/value pair to the Dart listener as a one-entry map
 * event.
 */
package com.huawei.holosens.common;

import androidx.annotation.Keep;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

@Keep
public class FlutterEventNotifier {

    private final EventChannel.EventSink mEventSink;

    public FlutterEventNotifier(EventChannel.EventSink eventSink) {
        mEventSink = eventSink;
    }

    public void send(String key, String value) {
        // Anonymous HashMap subclass filled in an initializer block; capacity 1 because it holds a
        // single pair.
        final Map<String, String> eventResult = new HashMap<String, String>(1) {
            {
                put(key, value);
            }
        };
        // Flutter expects EventSink calls on the platform main thread, so callers on background
        // threads must switch threads first.
        mEventSink.success(eventResult);
    }

}
