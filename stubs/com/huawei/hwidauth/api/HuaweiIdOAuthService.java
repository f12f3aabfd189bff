// Stand-in for Huawei ID's account service (com.huawei.hwidauth.api.HuaweiIdOAuthService, not
// served; a sign-in service). g(..) is its minified name as called: sign the access token out of
// the Huawei ID account. No Huawei ID session exists here (sign-in always ends cancelled), so
// there is nothing to end and it answers a finished sign-out, "logout succ", on the main thread.
package com.huawei.hwidauth.api;

import android.app.Activity;

public class HuaweiIdOAuthService {

    private HuaweiIdOAuthService() {
    }

    public static void g(Activity activity, String appId, String accessToken, String deviceInfo,
            String type, ResultCallBack<SignOutResult> callBack) {
        activity.runOnUiThread(() -> callBack.onResult(new SignOutResult(new Status(0, 0, "logout succ", true))));
    }
}
