/*
 * Names shared with the Flutter side for the native method channel, the event channel and the
 * engine-attached event; channel names must match on both sides.
 */
package com.huawei.holosens.common;

import androidx.annotation.Keep;

@Keep
public final class FlutterConst {

    public static final String NATIVE_METHOD_CALLER = "HOLO_NATIVE_METHOD_CALLER";
    public static final String EVENT_CHANNEL_NAME = "HOLO_NATIVE_EVENT";
    public static final String ON_ENGINE_ATTACHED = "ON_ENGINE_ATTACHED";


}
