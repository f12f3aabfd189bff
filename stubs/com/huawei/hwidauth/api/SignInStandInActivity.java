// Stand-in for the Huawei ID sign-in page (not served; a sign-in service): it closes at once with
// RESULT_CANCELED and no data, which HuaweiIdAuthManager.d(..) reads as a cancelled sign-in.
package com.huawei.hwidauth.api;

import android.app.Activity;
import android.os.Bundle;

public class SignInStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
