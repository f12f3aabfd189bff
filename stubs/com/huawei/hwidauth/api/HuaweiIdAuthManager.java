// Stand-in for Huawei ID sign-in (com.huawei.hwidauth.api.HuaweiIdAuthManager, not served; a
// sign-in service). Minified members as the callers call them: a(activity) the service to sign
// out with, b(activity, params) the service with the sign-in intent, d(data) the sign-in result.
// No Huawei ID can sign in here: a result without an account is a cancelled sign-in.
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public class HuaweiIdAuthManager {

    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 6;

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService a(Activity activity) {
        return new HuaweiIdAuthService(activity, null);
    }

    public static HuaweiIdAuthService b(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity, params);
    }

    public static Task<AuthHuaweiId> d(Intent data) {
        String authCode = data == null ? null : data.getStringExtra("authCode");
        if (authCode == null) {
            return Task.forException(new ApiStatusResult(SIGN_IN_CANCELLED, "Sign-in cancelled"));
        }
        return Task.forResult(new AuthHuaweiId(authCode, data.getStringExtra("userId"),
                data.getBooleanExtra("businessAccount", false), data.getStringExtra("accountName")));
    }
}
