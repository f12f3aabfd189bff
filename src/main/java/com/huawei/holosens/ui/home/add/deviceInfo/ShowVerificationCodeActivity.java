package com.huawei.holosens.ui.home.add.deviceInfo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Shows the verification code the server read from a scanned reset code, for the user to enter on
 * the device.
 */
public class ShowVerificationCodeActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_verification_code);
        getTopBarView().setTopBar(R.mipmap.ic_login_back_normal, -1, R.string.verification_code_title, this);
        TextView codeView = findViewById(R.id.tv_verification_code);
        codeView.setText(getIntent().getStringExtra("verification_code"));
    }
}
