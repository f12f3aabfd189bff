package com.huawei.holosens.live.play.util;

import com.dratelor.Jni;

/**
 * Player window helpers of the older screens.
 */
public class FunctionUtil {
    private FunctionUtil() {
    }

    /**
     * Closes the stream of play window {@code handle}; the native result, negative on failure.
     */
    public static int disconnect(int handle) {
        return Jni.octStreamClose(handle);
    }
}
