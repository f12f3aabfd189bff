/*
 * Fingerprint unlock screen: on API 23 and later it starts a scan through FingerUtil as soon as
 * the view is set up, passing the mSelfCancelled callback and a new CancellationSignal that each
 * exit path later hands to cannelAuth. A match opens MainActivity with the alarm extras received
 * at launch. Rejected fingers show FingerCheckDialog, vibrate and count retries; at three
 * rejections, or on an error once the dialog exists, the dialog switches to its failure state and
 * the scan is cancelled. The password link and the dialog's positive button lead to LoginActivity
 * instead.
 */
package com.huawei.holosens.login;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.finger.FingerUtil;
import com.huawei.holosens.view.FingerCheckDialog;

public class FingerActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Signal of the running scan, replaced by each startAuth call and passed to FingerUtil
     * whenever the scan is cancelled.
     */
    CancellationSignal mCancellationSignal;
    // 账户
    private TextView mAccount;
    // 重试次数
    private int retryTimes = 0;
    // 震动类
    private Vibrator mVibrator;

    /**
     * Created lazily on the first rejected finger by showFingerDialog and reused afterwards; it
     * stays null until then, which handlerError checks for.
     */
    protected FingerCheckDialog mFingerDialog;

    /**
     * Alarm extras read in onCreate and forwarded unchanged to MainActivity or LoginActivity;
     * either may be null.
     */
    private String mAlarmType;
    private String mAlarmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        getTopBarView().setVisibility(View.GONE);
        mAlarmType = getIntent().getStringExtra("alarm_type");
        mAlarmId = getIntent().getStringExtra("alarm_id");
        initView();
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        super.onDestroy();
    }

    private void initView() {
        mAccount = $(R.id.account);
        String name = MySharedPreference.getString("user_name");
        // Masks the name by keeping its first three characters and everything from index 7:
        // "abcdefghijk" becomes "abc****hijk", and a 7-character name keeps only its first three.
        // Names of six characters or fewer are not set, so the layout text stays.
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            name = name.substring(0, 3) + "****" + name.substring(7, name.length());
            mAccount.setText(name);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startAuth();
        }
        findViewById(R.id.password_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // Cancels the scan first so the callback cannot fire after this screen is left.
            case R.id.password_tv:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cannelAuth();
                }
                startActivity(new Intent(FingerActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void startAuth() {
        mCancellationSignal = new CancellationSignal();
        FingerUtil.getInstance(mActivity).authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
    }

    private void cannelAuth() {
        FingerUtil.getInstance(mActivity).cannelFinger(mCancellationSignal);
    }

    FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            handlerError();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(
                FingerprintManager.AuthenticationResult result) {
            cannelAuth();
            Intent intent = new Intent(FingerActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("alarm_id", mAlarmId);
            intent.putExtra("alarm_type", mAlarmType);
            startActivity(intent);
            if (mFingerDialog != null) {
                mFingerDialog.dismiss();
            }
            finish();
            cannelAuth();
        }

        @Override
        public void onAuthenticationFailed() {
            handlerFail();
        }
    };

    public void showFingerDialog() {
        if (mFingerDialog == null) {
            mFingerDialog = new FingerCheckDialog(mActivity);
            mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {

                @Override
                public void onPositiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                    Intent intent = new Intent(FingerActivity.this, LoginActivity.class);
                    intent.putExtra("alarm_id", mAlarmId);
                    intent.putExtra("alarm_type", mAlarmType);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onNegtiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                    finish();
                }
            });
        }
        mFingerDialog.show();
    }

    /**
     * Runs on each rejected finger: it makes sure the dialog is showing, vibrates for 80 ms and
     * tells the dialog to retry. On the third rejection it escalates to handlerError, which resets
     * retryTimes to 0.
     */
    private void handlerFail() {
        showFingerDialog();
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);
        mFingerDialog.retry();
        retryTimes++;
        Log.e("finger", "retry :" + retryTimes);
        if (retryTimes >= 3) {
            handlerError();
        }
    }

    private void handlerError() {
        // Acts only once the dialog exists, so an error before any rejection does nothing here and
        // retryTimes is left as is.
        if (mFingerDialog != null) {
            mFingerDialog.handlerFail();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cannelAuth();
            }
            retryTimes = 0;
        }
    }

}
