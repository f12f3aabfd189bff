// Stand-in for Huawei ID sign-in's service (com.huawei.hwidauth.api, not served). The sign-in
// intent opens SignInStandInActivity, which answers "cancelled" at once; sign-out has no session
// to end.
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public class HuaweiIdAuthService {

    private final Activity activity;
    private final HuaweiIdAuthParams params;

    HuaweiIdAuthService(Activity activity, HuaweiIdAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInStandInActivity.class);
        if (params != null) {
            intent.putExtra("appId", params.appId);
        }
        return intent;
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
