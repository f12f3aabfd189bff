/*
 * Lets the user choose between enterprise and personal login and saves the choice as user_type: 1
 * for enterprise, 0 for personal. It then opens LoginActivity, which sends that value when
 * requesting a verification code.
 */
package com.huawei.holosens.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

public class LoginSelectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(-1, -1, -1, this);
        ((TextView) findViewById(R.id.tv_welcome)).setText(getString(R.string.welcome_message, getString(R.string.login)));

        findViewById(R.id.enterprise_user).setOnClickListener(this);
        findViewById(R.id.personal_user).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Clears both highlights, so that returning from the login screen shows neither option as
        // selected.
        super.onResume();
        findViewById(R.id.enterprise_user).setSelected(false);
        findViewById(R.id.personal_user).setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Any other view routed here also opens the login screen but leaves the saved user_type
        // unchanged.
        switch (v.getId()) {
            case R.id.enterprise_user:
                v.setSelected(true);
                MySharedPreference.putInt("user_type", 1);
                break;
            case R.id.personal_user:
                v.setSelected(true);
                MySharedPreference.putInt("user_type", 0);
                break;
            default:
                break;
        }
        startActivity(new Intent(this, LoginActivity.class));
    }
}
