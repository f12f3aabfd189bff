/*
 * Resets a forgotten password with a verification code sent to a phone or an email address. Two
 * tabs pick the account type, and the choice is read back later from whether the mail flag is
 * visible; switching tabs clears all four inputs and stops the code countdown. A shared text
 * watcher enables the confirm button only while all four fields are filled, and the get-code
 * button while the account is filled and no countdown runs. getVerifyCode requests a code and, on
 * success, starts a 60-second countdown driven by handler messages into onHandler. Confirm checks
 * the fields locally and then calls findPwd, which returns RESULT_OK and finishes on success.
 */
package com.huawei.holosens.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloTextInputLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/*
 * 忘记密码
 * */
public class FindPasswordActivity extends BaseActivity implements HoloTextInputLayout.TextAfterWatcher {
    private TextView mTvPhone;
    private TextView mTvMail;
    private TextView mTvPhoneFlag;
    private TextView mTvMailFlag;
    private HoloTextInputLayout mInputAccount;
    private HoloTextInputLayout mInputVerifyCode;
    private HoloTextInputLayout mInputPassword;
    private HoloTextInputLayout mInputPasswordConfirm;
    private TextView mBtnGetCode;

    /**
     * 60 means no countdown is running, and afterTextChanged depends on this. During a countdown
     * the value falls from 60 to 0, after which it is set back to 60.
     */
    private int mSeconds = 60;
    /**
     * What-code of the countdown tick message; tab switches and resends remove pending ticks by
     * this code.
     */
    private static final int WHAT_GET_VERIFY_CODE_COUNTDOWN = 8235;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_old);

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.verify_user, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        mTvPhone = $(R.id.tv_phone);
        mTvPhoneFlag = $(R.id.tv_phone_flag);
        // The phone tab is selected at start; checkAccount treats any state in which the mail flag
        // is not visible as phone mode.
        mTvPhone.setSelected(true);
        mTvMail = $(R.id.tv_mail);
        mTvMailFlag = $(R.id.tv_mail_flag);
        mInputAccount = $(R.id.input_account);
        mInputVerifyCode = $(R.id.input_verify);
        // The verification code field takes at most six characters and opens a numeric keyboard.
        mInputVerifyCode.setMaxLength(6);
        mInputVerifyCode.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputPassword = $(R.id.input_password);
        mInputPassword.setHelperText(R.string.password_rule);
        mInputPasswordConfirm = $(R.id.input_password_confirm);
        mBtnGetCode = $(R.id.btn_verify_code);

        mTvPhone.setOnClickListener(this);
        mTvMail.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // All four inputs share this watcher, so both buttons are checked again after an edit in
        // any field.
        mInputAccount.setTextAfterWatcher(this);
        mInputVerifyCode.setTextAfterWatcher(this);
        mInputPassword.setTextAfterWatcher(this);
        mInputPasswordConfirm.setTextAfterWatcher(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(mInputAccount.getText()) ||
                TextUtils.isEmpty(mInputVerifyCode.getText()) ||
                TextUtils.isEmpty(mInputPassword.getText()) ||
                TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
            findViewById(R.id.btn_confirm).setEnabled(false);
        } else {
            findViewById(R.id.btn_confirm).setEnabled(true);
        }
        // Acts only when no countdown is running; during a countdown, onHandler alone sets whether
        // the get-code button is enabled.
        if (mSeconds == 60) {
            mBtnGetCode.setEnabled(!TextUtils.isEmpty(mInputAccount.getText()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_phone:
                mTvPhone.setSelected(true);
                mTvPhone.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvMail.setSelected(false);
                mTvMail.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvPhoneFlag.setVisibility(View.VISIBLE);
                mTvMailFlag.setVisibility(View.GONE);
                mInputAccount.setLongHint(getString(R.string.input_phone));
                mInputAccount.setShortHint(getString(R.string.phone));
                mInputVerifyCode.setLongHint(getString(R.string.input_verify_code));
                mInputVerifyCode.setShortHint(getString(R.string.verify_code));

                // Clearing the fields also runs afterTextChanged, which disables confirm; mSeconds
                // is reset to 60 only after the clearing, so the get-code button follows the
                // account field again from the next edit.
                mInputAccount.setText("");
                mInputVerifyCode.setText("");
                mInputPassword.setText("");
                mInputPasswordConfirm.setText("");
                handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                mBtnGetCode.setText(R.string.get_verify_code);
                mSeconds = 60;
                break;
            case R.id.tv_mail:
                mTvPhone.setSelected(false);
                mTvPhone.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvMail.setSelected(true);
                mTvMail.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvPhoneFlag.setVisibility(View.GONE);
                mTvMailFlag.setVisibility(View.VISIBLE);
                mInputAccount.setLongHint(getString(R.string.input_mail));
                mInputAccount.setShortHint(getString(R.string.mail));
                mInputVerifyCode.setLongHint(getString(R.string.input_mail_verify_code));
                mInputVerifyCode.setShortHint(getString(R.string.mail_verify_code));

                mInputAccount.setText("");
                mInputVerifyCode.setText("");
                mInputPassword.setText("");
                mInputPasswordConfirm.setText("");
                handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                mBtnGetCode.setText(R.string.get_verify_code);
                mSeconds = 60;
                break;
            case R.id.btn_confirm:
                // The checks run in order and stop at the first one that fails, putting its error
                // on the field concerned.
                hideKeyboard();
                String account = mInputAccount.getText();
                if (!checkAccount(account)) {
                    return;
                }

                if (TextUtils.isEmpty(mInputVerifyCode.getText())) {
                    mInputVerifyCode.setErrorText(getString(R.string.input_verify_code));
                    return;
                }

                String password = mInputPassword.getText();
                if (TextUtils.isEmpty(password)) {
                    mInputPassword.setErrorText(getString(R.string.password_rule));
                    return;
                }

                if (password.equalsIgnoreCase(account) || reverseString(password).equalsIgnoreCase(account)) {
                    mInputPassword.setErrorText(getString(R.string.password_same_email_error));
                    return;
                }

                // The complexity check in RegularUtil also receives the account, so the rule can
                // depend on it.
                if (!RegularUtil.checkUserPwd(account, password)) {
                    mInputPassword.setErrorText(getString(R.string.password_rule));
                    return;
                }

                if (TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
                    mInputPasswordConfirm.setErrorText(getString(R.string.input_password));
                    return;
                }

                // This comparison is case-sensitive, unlike the account comparisons above.
                if (!TextUtils.equals(password, mInputPasswordConfirm.getText())) {
                    mInputPasswordConfirm.setErrorText(getString(R.string.confirm_password_not_same));
                    return;
                }

                findPwd(account, mInputVerifyCode.getText(), password);
                break;
            case R.id.btn_verify_code:
                String usr = mInputAccount.getText();
                // Uses the same account checks as confirm, so an invalid account shows its error
                // and no request is sent.
                if (checkAccount(usr)) {
                    getVerifyCode(usr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * StringBuffer.reverse keeps surrogate pairs in order, so characters outside the BMP survive
     * the reversal.
     */
    public String reverseString(String data){
            StringBuffer str = new StringBuffer();
            return str.append(data).reverse().toString();
        }


    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == WHAT_GET_VERIFY_CODE_COUNTDOWN) {
            // The button stays disabled while counting down and is enabled again on the tick that
            // finds zero.
            mBtnGetCode.setEnabled(mSeconds <= 0);
            if (mSeconds <= 0) {
                mBtnGetCode.setText(getString(R.string.get_verify_code_re));
                mSeconds = 60;
            } else {
                // Shows the seconds left and schedules the next tick one second later; starting
                // from 60 the labels run from 60 down to 1, and the tick after 1 restores the
                // button with the retry text.
                mBtnGetCode.setText(getString(R.string.try_again, mSeconds));
                mSeconds--;
                handler.sendEmptyMessageDelayed(WHAT_GET_VERIFY_CODE_COUNTDOWN, 1000);
            }
        }
    }

    private boolean checkAccount(String account) {
        // The mail flag's visibility stands for the selected tab: visible means email mode, and
        // anything else means phone mode.
        if (mTvMailFlag.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(account)) {
                mInputAccount.setErrorText(getString(R.string.input_mail));
                return false;
            }
            if (!RegularUtil.isEmail(account)) {
                mInputAccount.setErrorText(getString(R.string.input_mail_error));
                return false;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                mInputAccount.setErrorText(getString(R.string.input_phone));
                return false;
            }
            if (!RegularUtil.isMobile(account)) {
                mInputAccount.setErrorText(getString(R.string.input_phone_error));
                return false;
            }
        }
        return true;
    }

    private void getVerifyCode(String account) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        hashMap.put("account", account);
        // The request body holds the account, the app language, a fixed app name, msg_type 2 and
        // the user_type stored in preferences.
        hashMap.put("app_lan", AppLanUtil.getAppLan(this));
        hashMap.put("app_name", "DEFAULT");
        hashMap.put("msg_type", 2);
        hashMap.put("user_type", MySharedPreference.getInt("user_type"));
        param.putAll(hashMap);
        AppImpl.getInstance(this).verifyCode(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> authBean) {
                if (authBean.getCode() == 1000) {
                    // Pending ticks are removed before the restart so that a resend does not start
                    // a second countdown beside the first; the immediate tick then shows 60 right
                    // away.
                    handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                    mSeconds = 60;
                    handler.sendEmptyMessage(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                } else if (ErrorUtil.CheckError(authBean.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(authBean.getCode()));
                }
            }
        });}

    private void findPwd(String account, String code, String pwd) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        // The account, the code and the new password all go in the request body; no header is
        // added.
        hashMap.put("account", account);
        hashMap.put("verification_code", code);
        hashMap.put("password", pwd);
        param.putAll(hashMap);
        AppImpl.getInstance(this).findPwd(param).subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> authBean) {
                if (authBean.getCode() == 1000) {
                    ToastUtils.show(FindPasswordActivity.this, R.string.modify_success);
                    Intent intent = new Intent();
                    // RESULT_OK tells the calling page that the reset succeeded; the result intent
                    // carries no data.
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (authBean.getCode() == 21059) {
                    if (authBean.getCode() == 21059) {
                        // lock_duration is divided by 60 into whole minutes with integer division,
                        // so 90 gives 1, and any value under 60, including 0, falls back to 15.
                        int lock_duration = authBean.getData().getLock_duration() / 60;
                        if (lock_duration <= 0) {
                            lock_duration = 15;
                        }
                        ToastUtils.show(mActivity, getString(R.string.erro_21059_time, lock_duration));
                    }
                } else if (ErrorUtil.CheckError(authBean.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(authBean.getCode()));
                }

            }
        });}
}
