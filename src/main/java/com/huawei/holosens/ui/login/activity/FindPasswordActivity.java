/*
 * Drives a three-step password reset: the user enters a phone account and requests a code, types
 * the received code, then sets a new password that is submitted with the account and code.
 * mStepCnt (0, 1, 2) records which of the layouts ll_find_password, ll_get_verify_code and
 * ll_set_password is visible, and onClick walks it back one step at a time. Requests go through
 * LoginViewModel, whose LiveData observers advance the flow or show errors. A handler message loop
 * runs the 60-second resend countdown, and PasswordTextWatcher calls back into checkPassword to
 * gate the finish button.
 */
package com.huawei.holosens.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class FindPasswordActivity extends LoginBaseActivity implements View.OnFocusChangeListener {
    /**
     * Current step: 0 is account entry, 1 is code entry, 2 is the new password. It is set on
     * forward moves by the verify-code observer and onComplete, and read by onClick to go back.
     */
    private int mStepCnt;
    private EditText mInputAccount;
    private EditText mInputPassword;
    private TextView mAccountSubTitle;
    private TextView mPasswordSubTitle;
    private TextView mBtnGetCode;
    private ImageView mCleanAccount;
    private ImageView mCleanPassword;
    private ImageView mShowPassword;
    /**
     * Package-private, not private, so PasswordTextWatcher can update the tip and the finish
     * button directly.
     */
    TextView mPasswordTip;
    TextView mTvBtnFinish;
    private TextView mTvReacquire;
    /**
     * Starts as the "user_name" extra, then is rewritten by the account text watcher and again
     * when a code is requested. It is the account sent with both the resend and the reset request.
     */
    private String mUserName;
    /**
     * Set only once the code input view reports a complete code, which is also the only path to
     * the password step and its finish button.
     */
    private String mVerifyCode;
    private boolean mShowPwd;
    private VerificationCodeInputView mVerifyCodeInputView;
    private LoginViewModel mLoginViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while account,
        // code and password are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Order matters: mUserName must be read before initView copies it into the account field,
        // and views must exist before watchers, listeners and observers are attached.
        getIntentData();
        initTopBar();
        initView();
        initTextWatcher();
        initClickListener();
        initMvvm();
    }

    private void getIntentData() {
        mUserName = getIntent().getStringExtra("user_name");
    }

    private void initMvvm() {
        mLoginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        mLoginViewModel.getVerifyCodeResponse().observe(this, data -> {
            dismissLoading();
            // 1000 is treated as success in both observers. Any other code shows a toast only if
            // ErrorUtil.checkError accepts it; otherwise nothing happens and the user stays on the
            // current step.
            if (data.getCode() == 1000) {
                // 验证码发送成功，跳到下一个页面获取验证码
                mStepCnt = 1;
                findViewById(R.id.ll_find_password).setVisibility(View.GONE);
                findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tip_verify_code_send)).setText(
                        String.format(Locale.ROOT, "%s%s", getString(R.string.verify_code_send_to) + "86 ",
                                encryptPhoneNum(mInputAccount.getText().toString())));
                // This observer also fires for resend requests from the code step, so a successful
                // resend re-shows the code layout and restarts the countdown.
                sendVerifyCodeSuccess();
            } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
            }
        });
        mLoginViewModel.getFindPwdResponse().observe(this, data -> {
            dismissLoading();
            if (data.getCode() == 1000) {
                ToastUtils.show(this, R.string.modify_success);
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
            } else if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
            }
        });
    }

    private void initClickListener() {
        mCleanAccount.setOnClickListener(view -> {
            // 删除输入的对象
            mInputAccount.setText("");
            checkBtnGetCodeEnable();
        });
        mBtnGetCode.setOnClickListener(view -> {
            // 发送验证码
            mUserName = mInputAccount.getText().toString();
            // When positions 3 to 6 of the text are four asterisks, the field holds a masked
            // account, so the value is passed through handleInputtedAccount before validation.
            if (mUserName.startsWith("****", 3)) {
                // 账号含掩码时处理
                mUserName = handleInputtedAccount(mUserName);
            }
            // On a failed check the toast comes from checkPhoneNum, and the button stays disabled
            // until a text change brings the field back to 11 characters.
            if (checkPhoneNum(mUserName)) {
                loading(false);
                mLoginViewModel.getVerifyCode(mUserName, 2, AppLanUtil.getAppLan(mActivity));
            } else {
                mBtnGetCode.setEnabled(false);
            }
        });
        initVerifyCodeClickListener();
        initPasswordClickListener();
    }

    private void initPasswordClickListener() {
        mCleanPassword.setOnClickListener(view -> {
            mInputPassword.setText("");
            // Clearing resets the tip to the rule text in the tip colour and disables finish,
            // matching what checkPassword shows for an empty password.
            mPasswordTip.setText(getString(R.string.set_password_rule));
            mPasswordTip.setTextColor(
                    getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            mTvBtnFinish.setEnabled(false);
        });
        mShowPassword.setOnClickListener(view -> {
            // mShowPwd false means masked, so the first tap switches to
            // HideReturnsTransformationMethod to show plain text with the open-eye icon.
            if (mShowPwd) {
                mInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeclose_n);
            } else {
                mInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeopen_n);
            }
            mShowPwd = !mShowPwd;
            mInputPassword.postInvalidate();
            // Puts the cursor back at the end of the text after the transformation change.
            Spannable spanText = mInputPassword.getText();
            if (spanText != null) {
                Selection.setSelection(spanText, spanText.length());
            }
        });
        // Sends mUserName, the code captured by onComplete and the current password; the button is
        // enabled only after PasswordTextWatcher has accepted the password.
        mTvBtnFinish.setOnClickListener(view -> findPwd(mUserName, mVerifyCode, mInputPassword.getText().toString()));
    }

    private void initVerifyCodeClickListener() {
        mVerifyCodeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {
            }

            @Override
            public void onComplete(String code) {
                // Completing the code moves straight to the password step; the code is not
                // verified here, only submitted later with the new password.
                mVerifyCode = code;
                findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
                findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
                mStepCnt = 2;
                mInputPassword.requestFocus();
            }
        });
        mTvReacquire.setOnClickListener(view -> {
            String lan = AppLanUtil.getAppLan(this);
            mVerifyCodeInputView.g();
            // The resend uses mUserName as last set, and its reply is handled by the same
            // verify-code observer that restarts the countdown.
            mLoginViewModel.getVerifyCode(mUserName, 3, lan);
        });
    }

    private void initTextWatcher() {
        mInputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // mUserName keeps a space-free copy, while the get-code button is enabled from the
                // raw field length.
                mUserName = editable.toString().replace(" ", "");
                checkBtnGetCodeEnable();
            }
        });
        mInputPassword.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @SuppressWarnings("magicnumber")
    private void initTopBar() {
        TopBarLayout topBarLayout = getTopBarView();
        topBarLayout.setTopBarBackgroundResource(R.color.white);
        // Passing this registers the activity as the top bar click listener, so the back icon
        // lands in onClick.
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, -1, this);
        topBarLayout.setTitleColor(getColor(R.color.subtitle));
        topBarLayout.setResLeftMargin(14);
        topBarLayout.setResTopMargin(31F);
    }

    private void initVerifyCodeView() {
        mVerifyCodeInputView = findViewById(R.id.vciv_code);
        // Views of the code and password steps are looked up here too, because all three steps
        // live in one layout and only their visibility changes.
        mTvReacquire = (TextView) $(R.id.btn_verify_code_re);

        mInputPassword = (EditText) $(R.id.input_password);
        mInputPassword.setOnFocusChangeListener(this);
        mPasswordSubTitle = (TextView) $(R.id.tv_password);
        mCleanPassword = (ImageView) $(R.id.iv_clean_password);
        mShowPassword = (ImageView) $(R.id.iv_show_password);
        mPasswordTip = (TextView) $(R.id.tv_password_tip);
        mTvBtnFinish = (TextView) $(R.id.tv_btn_finish);
    }

    private void initView() {
        setContentView(R.layout.activity_find_password);
        mInputAccount = (EditText) $(R.id.et_input_account);
        mInputAccount.setText(mUserName);
        mInputAccount.setOnFocusChangeListener(this);
        mCleanAccount = (ImageView) $(R.id.iv_clean_account);
        mAccountSubTitle = (TextView) $(R.id.tv_account);
        mBtnGetCode = (TextView) $(R.id.tv_get_verify_code);
        initVerifyCodeView();
    }

    private void checkBtnGetCodeEnable() {
        // Exactly 11 characters are required; a 10-character entry keeps the button disabled, and
        // spaces count toward the length.
        mBtnGetCode.setEnabled(mInputAccount.getText().toString().length() == 11);
    }

    @SuppressWarnings("statementswitchnocheckbraces")
    @Override
    public void onClick(View view) {
        // Back navigation by step: 0 leaves the screen, 1 returns to account entry, and 2 or any
        // higher value returns to code entry.
        switch (mStepCnt) {
            case 0:
                onBackPressed();
                break;
            case 1:
                mStepCnt = 0;
                findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
                findViewById(R.id.ll_find_password).setVisibility(View.VISIBLE);
                break;
            default:
                mStepCnt = 1;
                findViewById(R.id.ll_set_password).setVisibility(View.GONE);
                findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onHandler(int arg1, int arg2, int arg3, Object obj) {
        // Each tick with mSeconds above zero shows the remaining seconds, decrements, and reposts
        // itself after 1000 ms. Starting from 60, the resend button stays disabled through 60
        // ticks showing 60 down to 1. At 0 it is enabled and relabelled, and mSeconds is reset to
        // 60 for the next run.
        if (arg1 == AppConsts.WHAT_GET_VERIFY_CODE) {
            mTvReacquire.setEnabled(mSeconds <= 0);
            if (mSeconds <= 0) {
                mTvReacquire.setText(getString(R.string.get_verify_code_re));
                mSeconds = 60;
            } else {
                mTvReacquire.setText(getString(R.string.try_again_verify_code, mSeconds));
                mSeconds--;
                handler.sendEmptyMessageDelayed(AppConsts.WHAT_GET_VERIFY_CODE, 1000);
            }
        }
    }

    private void findPwd(String phone, String code, String newPwd) {
        // LinkedHashMap keeps the account, verification_code, password insertion order when copied
        // into the request parameters.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("account", phone);
        map.put("verification_code", code);
        map.put("password", newPwd);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(map);
        loading(false);
        mLoginViewModel.findPwd(baseRequestParam);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focusing the account field triggers onFocusChange, which shows its clean icon and
        // subtitle and re-evaluates the get-code button.
        mInputAccount.requestFocus();
    }

    @SuppressWarnings("booleanmethodiscompare")
    @Override
    public void onFocusChange(View view, boolean focus) {
        // Only the account and password fields register this listener, so any other id is handled
        // as the password field.
        if (view.getId() == R.id.et_input_account) {
            if (focus == true) {
                mCleanAccount.setVisibility(View.VISIBLE);
                mAccountSubTitle.setVisibility(View.VISIBLE);
                checkBtnGetCodeEnable();
            } else {
                mCleanAccount.setVisibility(View.GONE);
                mAccountSubTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            if (focus == true) {
                mPasswordSubTitle.setVisibility(View.VISIBLE);
                mCleanPassword.setVisibility(View.VISIBLE);
                mShowPassword.setVisibility(View.VISIBLE);
            } else {
                mPasswordSubTitle.setVisibility(View.INVISIBLE);
                mCleanPassword.setVisibility(View.GONE);
                mShowPassword.setVisibility(View.GONE);
            }

        }
    }

    private void sendVerifyCodeSuccess() {
        // Removing pending ticks first keeps a resend from starting a second countdown chain that
        // would tick twice per second.
        handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
        mSeconds = 60;
        handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
        // 发送验证码成功
        ToastUtils.show(mActivity, R.string.verify_code_sent_successfully);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty, rejected
     * by isMobileForPeople, then containing Chinese characters. The last check reads the account
     * field text, not phoneNum.
     */
    public boolean checkPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(mActivity, getString(R.string.input_phone));
            return false;
        }
        if (!RegularUtil.isMobileForPeople(phoneNum)) {
            ToastUtils.show(mActivity, getString(R.string.input_correct_phone));
            return false;
        }
        if (RegularUtil.isContainChinese(mInputAccount.getText())) {
            ToastUtils.show(mActivity, getString(R.string.input_contain_chinese_error));
            return false;
        }

        return true;
    }

    /**
     * Called by PasswordTextWatcher on every change. Each failure sets the tip to the rule or
     * Chinese-character message in the tip colour, and a pass leaves restyling the tip to the
     * caller. checkUserPwd2 receives both the account text and the password.
     */
    final boolean checkPassword(CharSequence password) {
        if (TextUtils.isEmpty(password.toString())) {
            mPasswordTip.setText(getString(R.string.set_password_rule));
            mPasswordTip.setTextColor(
                    getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            return false;
        }
        if (!RegularUtil.checkUserPwd2(mInputAccount.getText().toString(), password.toString())) {
            mPasswordTip.setText(getString(R.string.set_password_rule));
            mPasswordTip.setTextColor(
                    getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            return false;
        }
        if (RegularUtil.isContainChinese(mInputPassword.getText())) {
            mPasswordTip.setText(getString(R.string.input_contain_chinese_error));
            mPasswordTip.setTextColor(
                    getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            return false;
        }
        return true;
    }
}
