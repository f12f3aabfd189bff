package com.huawei.holosens.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.utils.BuglyUtil;

/**
 * Launcher. On first start the consent dialog is shown and nothing goes on until it is answered:
 * agreeing starts crash reporting and opens the main screen, refusing closes the app. Later starts
 * go to the main screen directly, forwarding the alarm extras of a notification tap.
 */
public class SplashActivity extends BaseActivity implements WelcomeDialog.WelcomeDialogListener {
    private static final String WELCOME_TAG = "welcome_dialog";

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (LocalStore.INSTANCE.getBoolean("first_show_permission_dialog", true)) {
            // After a recreation the fragment manager restores the dialog itself.
            if (getSupportFragmentManager().findFragmentByTag(WELCOME_TAG) == null) {
                WelcomeDialog.newInstance().show(getSupportFragmentManager(), WELCOME_TAG);
            }
        } else {
            jumpNext();
        }
    }

    @Override
    public void onAgreed(DialogFragment dialog) {
        dialog.dismiss();
        // WelcomeDialog has already written first_show_permission_dialog=false, the flag that
        // App.initBugly waits for on later starts.
        BuglyUtil.initBugly();
        jumpNext();
    }

    @Override
    public void onDisagreed(DialogFragment dialog) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onLinkClicked(DialogFragment dialog, String start) {
        if ("privacy_agreement_url".equals(start)) {
            WebViewActivity.start(this, Url.getPrivacyAgreement(), getString(R.string.privacy_statement), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            WebViewActivity.start(this, Url.getUserAgreement(), getString(R.string.user_agreement), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    private void jumpNext() {
        String alarmId = getIntent().getStringExtra("alarm_id");
        if (TextUtils.isEmpty(alarmId)) {
            MainActivity.start(this);
        } else {
            MainActivity.startWithPush(this, alarmId, getIntent().getStringExtra("alarm_type"),
                    getIntent().getStringExtra("alarm_device_name"), getIntent().getStringExtra("alarm_time"));
        }
    }
}
