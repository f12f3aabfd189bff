/*
 * Runs the account-and-security screen: it opens the change-password and cancel-account screens
 * and toggles a fingerprint lock saved in the "FINGER_ON" preference. Turning the lock off takes
 * effect at once. Turning it on shows a reusable dialog and, on API 23 and above, starts an
 * authentication whose callback calls handlerSuccess, handlerFail or handlerError. These handlers
 * share the dialog, the cancellation signal, a lazily fetched vibrator and a failure counter. The
 * dialog must exist before any callback arrives.
 */
package com.huawei.holosens.main.fragment.my.safe;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.PhoneInfoCheck;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.finger.FingerUtil;
import com.huawei.holosens.view.FingerCheckDialog;
import com.huawei.holosens.view.OptionItemView;

/**
 * 账号与安全  界面  我的->账号与安全
 */

public class PasswordManageActivity extends BaseActivity {
    private String TAG = "PasswordManageActivity";
    private OptionItemView fingerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_security);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.account_and_safe, this);
        getTopBarView().setTitleColor(this.getResources().getColor(R.color.subtitle));
        findViewById(R.id.oiv_modify_password).setOnClickListener(this);
        findViewById(R.id.cancel_account).setOnClickListener(this);
        fingerView = findViewById(R.id.oiv_finger);
        fingerView.setOnClickListener(this);
        // The option is hidden only on API 23 and above when FingerUtil reports no fingerprint
        // hardware. On older versions it always stays visible.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isHard = FingerUtil.getInstance(this).isHardFinger();
            if (!isHard) {
                fingerView.setVisibility(View.GONE);
            }
        }
        // The switch mirrors the saved preference each time the screen is created.
        if (MySharedPreference.getBoolean("FINGER_ON")) {
            fingerView.setChecked(true);
        } else {
            fingerView.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_modify_password://修改密码
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.cancel_account:
                startActivity(new Intent(this,CancelAcountActivity.class));
                break;
            case R.id.oiv_finger:// 指纹锁

                // Disabling needs no fingerprint check: the preference and the switch are both
                // cleared at once.
                if (MySharedPreference.getBoolean("FINGER_ON")) {
                    MySharedPreference.putBoolean("FINGER_ON", false);
                    fingerView.setChecked(false);
                } else {
                    // When FingerUtil reports isHaveHandler as false, the user gets a hint toast
                    // and PhoneInfoCheck tries to open the device fingerprint settings for this
                    // brand. Any exception it throws is only printed.
                    boolean isHave = FingerUtil.getInstance(this).isHaveHandler();
                    if (isHave) {
                        // The dialog is shown on every version, but authentication starts only on
                        // API 23 and above.
                        showFingerDialog();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            startAuth();
                        }
                    } else {
                        ToastUtils.show(this, R.string.finger_setting_tips);
                        try {
                            PhoneInfoCheck.getInstance(this, Build.BRAND).startFingerprint();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            default:
                break;
        }
    }


    /**
     * Created on the first showFingerDialog call and reused later, so its listener is attached
     * only once.
     */
    protected FingerCheckDialog mFingerDialog;

    public void showFingerDialog() {
        if (mFingerDialog == null) {
            // Both dialog buttons do the same thing: close the dialog and cancel the running
            // authentication. The switch and preference stay unchanged.
            mFingerDialog = new FingerCheckDialog(mActivity);
            mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }

                @Override
                public void onNegtiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }
            });
        }
        mFingerDialog.show();
    }

    private Vibrator mVibrator;
    /**
     * startAuth replaces this with a new signal each time, and cannelAuth always passes the latest
     * one.
     */
    CancellationSignal mCancellationSignal;

    /**
     * Error and success end the attempt; a failed match only counts towards the retry limit. Help
     * messages are ignored.
     */
    FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            handlerError();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

            handlerSuccess();
        }

        @Override
        public void onAuthenticationFailed() {
            handlerFail();
        }
    };

    /**
     * 开始授权
     */
    private void startAuth() {
        mCancellationSignal = new CancellationSignal();
        // Passes a null crypto object, flags 0 and a null handler, with mSelfCancelled as the
        // callback.
        FingerUtil.getInstance(mActivity).authenticate(null, mCancellationSignal, 0 /* flags */, mSelfCancelled, null);
    }

    /**
     * 取消授权
     */
    private void cannelAuth() {
        FingerUtil.getInstance(mActivity).cannelFinger(mCancellationSignal);
    }


    /**
     * Order matters: the dialog is closed and the scan cancelled before the switch and the
     * "FINGER_ON" preference are set to true, and the counter is reset so the next enable starts
     * fresh.
     */
    private void handlerSuccess() {
        mFingerDialog.dismiss();
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        // Vibrator.vibrate takes a duration in milliseconds, so this is an 80 ms buzz. The same
        // value is used on failure.
        mVibrator.vibrate(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        fingerView.setChecked(true);
        MySharedPreference.putBoolean("FINGER_ON", true);
        retryTimes = 0;
    }

    /**
     * Counts failed matches. Only handlerError and handlerSuccess reset it.
     */
    private int retryTimes = 0;

    private void handlerFail() {
        // Each failed match plays the finger_anim animation on the dialog layout, vibrates, and
        // calls the dialog's retry.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.finger_anim);
        mFingerDialog.getLayout().startAnimation(animation);
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);
        mFingerDialog.retry();
        retryTimes++;
        Log.e("finger", "retry :" + retryTimes);
        // Failures count 1, 2, 3; the third one calls handlerError, which ends the attempt and
        // resets the counter to 0.
        if (retryTimes >= 3) {
            handlerError();
        }
    }

    private void handlerError() {
        // Reached from a system authentication error or from the third failed match. It updates
        // the dialog through its handlerFail method and cancels the scan, but leaves the dialog
        // open and the preference unchanged.
        mFingerDialog.handlerFail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        retryTimes = 0;
    }


}
