package com.huawei.holosens.utils.finger;

import android.content.Context;

/**
 * The older screens' name of the fingerprint helper; the work is com.huawei.holosens.utils
 * .FingerUtil's.
 */
public class FingerUtil extends com.huawei.holosens.utils.FingerUtil {
    private FingerUtil(Context context) {
        super(context);
    }

    public static com.huawei.holosens.utils.FingerUtil getInstance(Context context) {
        return com.huawei.holosens.utils.FingerUtil.getInstance();
    }
}
