// Stand-in for HMS in-app purchase's helper (com.huawei.hms.iap.util.IapClientHelper, not
// served): reads the return code a cashier or sign-in page put in its result intent. A result
// without one (the page never ran) counts as cancelled by the user (60000).
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {

    public static final int CANCELED = 60000;

    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent data) {
        if (data == null) {
            return CANCELED;
        }
        return data.getIntExtra("returnCode", CANCELED);
    }
}
