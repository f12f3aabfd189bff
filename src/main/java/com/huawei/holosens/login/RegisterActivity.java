/*
 * Drives an account sign-up screen where the user registers with a phone number or an email
 * address, requests a verification code, sets a password and accepts an agreement before
 * submitting. Two tabs switch the same input fields between phone and mail mode, and the active
 * mode is read back from the mail flag's visibility rather than kept in a separate field. Text and
 * checkbox listeners enable the register and get-code buttons only when the required input is
 * present. The click handler validates input in a fixed order and then calls the network layer. A
 * successful code request starts a one-second handler countdown tracked in mSeconds, and
 * registration results are reported by toast, by dialog or by closing the screen.
 */
package com.huawei.holosens.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.holobase.bean.UserExistBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.WebViewActivity;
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

/**
 * mSeconds doubles as countdown state: 60 means no countdown is running and any lower value means
 * one is in progress, which afterTextChanged relies on to leave the get-code button alone. The
 * activity itself is the click, text and checkbox listener for the views wired up in onCreate.
 */
public class RegisterActivity extends BaseActivity implements HoloTextInputLayout.TextAfterWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * 获取验证码计时器
     */
    private static final int WHAT_GET_VERIFY_CODE_COUNTDOWN = 0x202B;

    /**
     * 总的倒计时时间
     */
    private int mSeconds = 60;

    /**
     * 手机注册
     */
    private TextView mTvPhone;

    /**
     * 手机注册标志
     */
    private TextView mTvPhoneFlag;

    /**
     * 邮箱注册
     */
    private TextView mTvMail;

    /**
     * 邮箱注册标志
     */
    private TextView mTvMailFlag;

    /**
     * 手机号/邮箱
     */
    private HoloTextInputLayout mInputAccount;

    /**
     * 验证码
     */
    private HoloTextInputLayout mInputVerifyCode;

    /**
     * 密码
     */
    private HoloTextInputLayout mInputPassword;

    /**
     * 密码确认
     */
    private HoloTextInputLayout mInputPasswordConfirm;

    /**
     * 获取验证码按钮
     */
    private TextView mBtnGetCode;

    /**
     * 协议选框
     */
    private CheckBox mCbAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_old);

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        // The top bar is given this activity as its listener, and onClick finishes the screen for
        // R.id.left_btn.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.register), this);

        mTvPhone = $(R.id.tv_phone);
        mTvPhoneFlag = $(R.id.tv_phone_flag);
        // Phone registration is the initial mode, so the phone tab starts selected and bold.
        mTvPhone.setSelected(true);
        mTvPhone.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTvMail = $(R.id.tv_mail);
        mTvMailFlag = $(R.id.tv_mail_flag);
        mInputAccount = $(R.id.input_account);
        mInputVerifyCode = $(R.id.input_verify);
        // Verification codes are capped at 6 characters and entered with the numeric keyboard.
        mInputVerifyCode.setMaxLength(6);
        mInputVerifyCode.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputPassword = $(R.id.input_password);
        mInputPassword.setHelperText(R.string.password_rule);
        mInputPasswordConfirm = $(R.id.input_password_confirm);
        mInputAccount.getEditText().setFocusable(true);
        mBtnGetCode = $(R.id.btn_verify_code);
        mCbAgreement = $(R.id.cb_agreement);

        mTvPhone.setOnClickListener(this);
        mTvMail.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        // These views have no field of their own; onClick tells every clicked view apart by its
        // id.
        findViewById(R.id.btn_account_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.holo_agreee).setOnClickListener(this);

        // Each field reports edits to afterTextChanged and the checkbox reports to
        // onCheckedChanged, so button states are recomputed after every change.
        mInputAccount.setTextAfterWatcher(this);
        mInputVerifyCode.setTextAfterWatcher(this);
        mInputPassword.setTextAfterWatcher(this);
        mInputPasswordConfirm.setTextAfterWatcher(this);
        mCbAgreement.setOnCheckedChangeListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only presence is tested here: register is enabled when all four fields are non-empty and
        // the agreement is ticked, while onClick does the real format checks.
        if(TextUtils.isEmpty(mInputAccount.getText()) || TextUtils.isEmpty(mInputVerifyCode.getText())
                || TextUtils.isEmpty(mInputPassword.getText()) || TextUtils.isEmpty(mInputPasswordConfirm.getText())
                || !mCbAgreement.isChecked()) {
            findViewById(R.id.btn_register).setEnabled(false);
        } else {
            findViewById(R.id.btn_register).setEnabled(true);
        }

        // Typing controls the get-code button only while idle (mSeconds at 60); during a countdown
        // the handler owns its enabled state, so clearing and retyping the account cannot
        // re-enable it early.
        if(mSeconds == 60) {
            mBtnGetCode.setEnabled(!TextUtils.isEmpty(mInputAccount.getText()));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same rule as afterTextChanged, re-run because ticking the box fires no text change; the
        // get-code button is left untouched since it does not depend on the agreement.
        if(TextUtils.isEmpty(mInputAccount.getText()) || TextUtils.isEmpty(mInputVerifyCode.getText())
                || TextUtils.isEmpty(mInputPassword.getText()) || TextUtils.isEmpty(mInputPasswordConfirm.getText())
                || !mCbAgreement.isChecked()) {
            findViewById(R.id.btn_register).setEnabled(false);
        } else {
            findViewById(R.id.btn_register).setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_phone:     //选择手机号注册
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
                // Switching modes clears all input, so a phone number is never checked as an email
                // or the reverse.
                mInputAccount.setText("");
                mInputVerifyCode.setText("");
                mInputPassword.setText("");
                mInputPasswordConfirm.setText("");

                // Removing the pending tick stops any running countdown, and resetting mSeconds to
                // 60 returns to the idle state, so typing again drives the get-code button.
                handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                mBtnGetCode.setText(R.string.get_verify_code);
                mSeconds = 60;
                break;
            case R.id.tv_mail:      //选择邮箱注册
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

                // Same countdown reset as the phone tab.
                handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                mBtnGetCode.setText(R.string.get_verify_code);
                mSeconds = 60;
                break;
            case R.id.btn_verify_code:  //点击获取验证码按钮
                String account = mInputAccount.getText();
                // The code is requested only after the account passes the format check for the
                // current mode; checkAccount puts any error on the account field itself.
                if(checkAccount(account)){
                    getVerifyCode(account);
                }
                break;
            case R.id.btn_account_login:    //点击“已经有帐号，直接登录”
                onBackPressed();
                break;
            case R.id.btn_register:     //点击“注册”按钮
                // The checks below run in this order and stop at the first failure, so only one
                // error appears at a time, on the field at fault.
                hideKeyboard();
                String account1 = mInputAccount.getText();
                if(!checkAccount(account1)){
                    return;
                }

                if(TextUtils.isEmpty(mInputVerifyCode.getText())){
                    mInputVerifyCode.setErrorText(getString(R.string.input_verify_code));
                    return;
                }

                String password = mInputPassword.getText();
                int length = password.length();
                // Anything shorter than 8 characters is rejected before the pattern check, with
                // the same rule text as the helper.
                if(TextUtils.isEmpty(password) || length < 8) {
                    mInputPassword.setErrorText(getString(R.string.password_rule));
                    return;
                }

                if (password.equalsIgnoreCase(account1) || reverseString(password).equalsIgnoreCase(account1)) {
                    mInputPassword.setErrorText(getString(R.string.password_same_email_error));
                    return;
                }

                // The remaining password rules are delegated to RegularUtil.checkUserPwd, which
                // receives both the account and the password.
                if(!RegularUtil.checkUserPwd(account1, password)) {
                    mInputPassword.setErrorText(getString(R.string.password_rule));
                    return;
                }

                if(TextUtils.isEmpty(mInputPasswordConfirm.getText())){
                    mInputPasswordConfirm.setErrorText(getString(R.string.input_password));
                    return;
                }

                // TextUtils.equals compares exactly, so a confirmation that differs only in letter
                // case fails.
                if(!TextUtils.equals(password, mInputPasswordConfirm.getText())){
                    mInputPasswordConfirm.setErrorText(getString(R.string.confirm_password_not_same));
                    return;
                }

                // The agreement is checked again here in addition to the button's enabled state.
                if(!mCbAgreement.isChecked()) {
                    ToastUtils.show(RegisterActivity.this, R.string.agree_holo_sens_agreement);
                    return;
                }

                // The account and password are the values validated above; the code is read from
                // its field again.
                register(account1, mInputVerifyCode.getText(), password);

                break;
            case R.id.holo_agreee:
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                // REORDER_TO_FRONT brings an existing WebViewActivity instance forward instead of
                // stacking another; the title is passed as a string resource id and the page
                // address as the url extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", R.string.agreement);
                intent.putExtra("url", "http://download.app-portal.example/agree.html");
                startActivity(intent);
                break;

        }
    }

    /**
     * 字符串反转
     *
     * @param str 要反转的字符串
     * @return
     */
    public String reverseString(String str) {
        // StringBuffer.reverse treats surrogate pairs as single units, so characters outside the
        // basic plane stay intact when reversed.
        StringBuffer buffer = new StringBuffer();
        return buffer.append(str).reverse().toString();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case WHAT_GET_VERIFY_CODE_COUNTDOWN:    //获取验证码计时
                // Each tick runs about a second after the last: at mSeconds 60 the button shows 60
                // and the value drops to 59; at 1 it shows 1 and drops to 0; the next tick at 0
                // re-enables the button, shows the retry label and resets to 60, so a full run is
                // 61 ticks over about 60 seconds.
                mBtnGetCode.setEnabled(mSeconds <= 0);
                if (mSeconds <= 0) {
                    mBtnGetCode.setText(getString(R.string.get_verify_code_re));
                    mSeconds = 60;
                } else {
                    mBtnGetCode.setText(getString(R.string.try_again, mSeconds));
                    mSeconds--;
                    // The next tick is scheduled only here, so the countdown ends by itself once
                    // mSeconds reaches 0, or earlier when a pending tick is removed.
                    handler.sendEmptyMessageDelayed(WHAT_GET_VERIFY_CODE_COUNTDOWN, 1000);
                }
                break;
        }
    }

    /**
     * 检查帐号格式是否正确
     * @param account   手机号/邮箱地址
     */
    private boolean checkAccount(String account) {
        // The mode is inferred from the mail flag's visibility, which only the tab clicks change;
        // false is returned after an error is set on the account field for empty or badly
        // formatted input.
        if(mTvMailFlag.getVisibility() == View.VISIBLE) {
            if(TextUtils.isEmpty(account)){
                mInputAccount.setErrorText(getString(R.string.input_mail));
                return false;
            }else if (!RegularUtil.isEmail(account)) {
                mInputAccount.setErrorText(getString(R.string.input_mail_error));
                return false;
            }
        } else {
            if(TextUtils.isEmpty(account)){
                mInputAccount.setErrorText(getString(R.string.input_phone));
                return false;
            }else if (!RegularUtil.isMobile(account)) {
                mInputAccount.setErrorText(getString(R.string.input_phone_error));
                return false;
            }
        }
        return true;
    }

    /**
     * 检查帐号是否注册
     * @param account   手机号/邮箱地址
     */
    private void checkUserExist(final String account) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        param.putAll(map);

        AppImpl.getInstance(this).checkUserExist(param)
                .subscribe(new Action1<ResponseData<UserExistBean>>() {
                    @Override
                    public void call(ResponseData<UserExistBean> responseData) {
                        if(responseData.getCode() == 1000){
                            UserExistBean bean = responseData.getData();
                            if(bean.getIsExist() == 1){
                                ToastUtils.show(RegisterActivity.this, R.string.user_exit);
                            } else {
                                getVerifyCode(account);
                            }

                        }

                    }
                });
    }

    /**
     * 获取验证码
     * @param account   手机号/邮箱地址
     */
    private void getVerifyCode(final String account) {
        // Sends the account, the UI language, a fixed app name, msg_type 1 and the stored
        // user_type; the reply callback starts the countdown.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("app_lan", AppLanUtil.getAppLan(this));
        map.put("app_name", "DEFAULT");
        map.put("msg_type", 1);
        map.put("user_type", MySharedPreference.getInt("user_type"));
        param.putAll(map);

        AppImpl.getInstance(this).verifyCode(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if(responseData.getCode() == 1000){    //成功
                            // Removing pending ticks before restarting keeps a single countdown;
                            // two chained ticks would each decrement mSeconds and halve its
                            // duration.
                            handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                            mSeconds = 60;
                            // Sent without delay so the button is disabled and shows 60 at once.
                            handler.sendEmptyMessage(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                        } else if(ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * 注册
     * @param account   帐号
     * @param code      手机验证码
     * @param password  登录密码
     */
    private void register(String account, String code, String password) {
        // Builds the sign-up request; the app name here differs from the one sent with the code
        // request.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("verification_code", code);
        map.put("password", password);
        map.put("app_name", "HoloSensEnterprise");
        map.put("type", 0);
        param.putAll(map);

        AppImpl.getInstance(this).register(param)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        //1000:注册成功
                        if(responseData.getCode() == 1000){    //成功
                            // On success the screen closes, returning to the screen that opened
                            // it.
                            ToastUtils.show(RegisterActivity.this, R.string.register_success);
                            finish();
                        } else if (responseData.getCode() == 21059) {
                            // Code 21059 gets its own message, with 15 formatted into the text.
                            ToastUtils.show(mActivity, getString(R.string.erro_21059_time, 15));
                        } else if (responseData.getCode() == 21078) {
                            // Code 21078 shows the server's message in a dialog that offers to
                            // copy it.
                            showOBTErrorDialog(responseData.getMsg());
                        } else if(ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(RegisterActivity.this, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    private void showOBTErrorDialog(String message) {
        // Both buttons dismiss the dialog; the positive one copies the full message first.
        TipDialog tipDialog = new TipDialog(mActivity);
        tipDialog.setTitle(getString(R.string.tips_obt));
        tipDialog.setMessage(message);
        tipDialog.setPositive(getString(R.string.copy_all));
        tipDialog.setNegtive(getString(R.string.close));
        tipDialog.setSingle(true);
        tipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                copyOBTUrl(message);
                tipDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    private void copyOBTUrl(String content) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The whole message becomes a plain-text clip that replaces the current primary clip, and
        // a toast confirms the copy.
        cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        ToastUtils.show(mActivity, getString(R.string.copy_success));
    }
}
