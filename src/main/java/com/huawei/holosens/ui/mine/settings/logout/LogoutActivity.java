/*
 * Runs the account cancellation screen. It shows the stored user name with its middle digits
 * masked, and the cancel button opens a CancelDialog that asks for a verification code. A code
 * request goes through LogoutViewModel.verifyCode. A code 1000 reply starts a 60-second countdown
 * whose messages are handled in onHandler. Confirming the CancelDialog opens a TipDialog, and
 * confirming that sends the entered code to LogoutViewModel.logout. The observed logout result
 * goes to handleLogout, which on code 1000 clears stored login and playback values and restarts at
 * VerifyCodeLoginActivity.
 */
package com.huawei.holosens.ui.mine.settings.logout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.widget.CancelDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

public class LogoutActivity extends BaseActivity {
    private static final int WHAT_GET_VERIFY_CODE_COUNTDOWN = 8235;

    private TextView mContent;

    private TextView mCancel;

    private CancelDialog mCancelDialog;

    private LogoutViewModel mLogoutViewModel;

    private String account;

    /**
     * Seconds left before a code can be requested again. It counts down from 60 and goes back to
     * 60 when the countdown ends or restarts.
     */
    private int mSeconds = 60;

    public class ClickBottomListener implements CancelDialog.OnClickBottomListener {
        private ClickBottomListener() {
        }

        @Override
        public void getVerifyCodeClick() {
            // Reads the account from LocalStore at click time, so the request uses the stored user
            // name even if the field still holds an older value.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String account = LocalStore.INSTANCE.getString("user_name");
                    getVerifyCode(account);
                }
            });
        }

        @Override
        public void onNegativeClick() {
            mCancelDialog.dismiss();
        }

        @Override
        public void onPositiveClick() {
            // The cancel dialog closes and a second TipDialog asks for final confirmation. Only
            // that dialog's confirm actually sends the logout.
            showCancelVerifyWindow();
            mCancelDialog.dismiss();
        }
    }

    private void getVerifyCode(String account) {
        this.account = account;
        mLogoutViewModel.verifyCode(account, AppLanUtil.getAppLan(this));
    }

    private void handleLogout(ResponseData<Object> responseData) {
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        // On code 1000 the stored user name and playback list are reset, span count goes to 1,
        // selection to 0, and a logout flag is set. All activities are then popped and
        // VerifyCodeLoginActivity starts with a logout extra. Any other code only shows a toast,
        // and only when one of the two error checks recognises the code.
        if (responseData.getCode() == 1000) {
            ToastUtils.show(mActivity, R.string.cancel_tips);
            LocalStore.INSTANCE.putString("user_name", getString(R.string.empty));
            LocalStore.INSTANCE.putString("play_list_", "");
            LocalStore.INSTANCE.putInt("play_span_count_", 1);
            LocalStore.INSTANCE.putInt("play_select_no_", 0);
            LocalStore.INSTANCE.putBoolean("logout", true);
            ActivityManager.getInstance().popAllActivity(true, this, false);
            Intent intent = new Intent();
            intent.putExtra("logout", true);
            intent.setClass(mActivity, VerifyCodeLoginActivity.class);
            mActivity.startActivity(intent);
            ActivityManager.getInstance().currentActivity().finish();
        } else if (errorUtil.checkError(responseData.getCode())) {
            ToastUtils.show(mActivity, errorUtil.getErrorMsg(responseData.getCode()));
        } else if (errorUtil.checkIVMError(responseData.getErrorCode())) {
            ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
        }
    }

    private void initView() {
        mContent = findViewById(R.id.content);
        mCancel = findViewById(R.id.cancel);
        String account = LocalStore.INSTANCE.getString("user_name");
        // Mask the middle four digits of the phone number
        String encryptedAccount = account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        String formatContent = getString(R.string.cance_account_content, encryptedAccount);
        mContent.setText(formatContent);
        mCancel.setOnClickListener(this);
        // The dialog is built before the observers below are registered, because they update it
        // when results arrive.
        showCancelDialog();
        // Built through ViewModelProvider with its factory, so a configuration change reuses the
        // same view model instead of creating a new one.
        mLogoutViewModel = new ViewModelProvider(this, new LogoutViewModelFactory())
                .get(LogoutViewModel.class);

        mLogoutViewModel.verifyCodeResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (responseData.getCode() == 1000) {
                    mCancelDialog.setMessage(getResources().getString(R.string.cancel_verify) +
                            encryptedAccount);
                    // Pending countdown messages are removed before restarting. Otherwise a second
                    // successful request would run two countdowns, each decrementing mSeconds.
                    handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                    mSeconds = 60;
                    handler.sendEmptyMessage(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                } else if (errorUtil.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, errorUtil.getErrorMsg(responseData.getCode()));
                }
            }
        });

        mLogoutViewModel.logoutResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                handleLogout(responseData);
            }
        });
    }

    private void logout(String verifyCode) {
        mLogoutViewModel.logout(verifyCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.cancel:
                // The title, button texts and a cleared code field are reapplied on every opening,
                // so a reopened dialog never shows an earlier code.
                mCancelDialog.show();
                mCancelDialog.setTitle(getString(R.string.quit_cancel));
                mCancelDialog.setPositiveBnText(getString(R.string.cancel_account));
                mCancelDialog.setNegtiveBnText(getString(R.string.cancel));
                mCancelDialog.clearVerifyCode();
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up views by id.
        setContentView(R.layout.activity_logout);
        getTopBarView().setTopBar(R.drawable.selector_back_icon,
                -1, R.string.quit_cancel, this);
        initView();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == WHAT_GET_VERIFY_CODE_COUNTDOWN) {
            // The request button stays disabled while seconds remain. From 60 the dialog shows 60,
            // 59, down to 1 at one-second steps, and the next tick at 0 enables it again.
            mCancelDialog.setVerifyCodeEnable(mSeconds <= 0);
            if (mSeconds <= 0) {
                mCancelDialog.setVerifyColor(getResources().getColor(R.color.blue_4));
                mCancelDialog.setVerifyText(getString(R.string.get_verify_code_re));
                mCancelDialog.resetMessage();
                mSeconds = 60;
            } else {
                mCancelDialog.setVerifyColor(getResources().getColor(R.color.edit_line));
                mCancelDialog.setVerifyText(getString(R.string.try_again, mSeconds));
                mSeconds--;
                handler.sendEmptyMessageDelayed(WHAT_GET_VERIFY_CODE_COUNTDOWN, 1000);
            }
        }
    }

    private void showCancelDialog() {
        mCancelDialog = new CancelDialog(mActivity);
        mCancelDialog.setOnClickBottomListener(new LogoutActivity.ClickBottomListener());
    }

    private void showCancelVerifyWindow() {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.cancel_title_verify))
                .setMessage(getResources().getString(R.string.cancel_content_verify))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The code is read from mCancelDialog when this confirmation is tapped, so
                        // it is whatever was typed into the cancel dialog.
                        logout(mCancelDialog.getVerifyCode());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }
}
