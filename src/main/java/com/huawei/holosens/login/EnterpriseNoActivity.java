package com.huawei.holosens.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

/**
 * Shown after login when the account belongs to no enterprise and has no invitation: it says so
 * and leads back to the login screen.
 */
public class EnterpriseNoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_no);
        getTopBarView().setTopBar(-1, -1, R.string.no_enterprise, this);
        findViewById(R.id.btn_back_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_login) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
