/*
 * Drives phone-number sign-up through three panels switched by visibility: account entry with an
 * agreement checkbox, SMS code entry, and password setting, tracked in mStepCnt as 0, 1 and 2. A
 * code request goes through LoginViewModel, and its success response moves to the code panel and
 * starts a resend countdown that ticks once per second on the base-class handler. Completing the
 * code opens the password panel, whose finish button sends the register request. A register
 * success then triggers a login with the same credentials. A caller that already holds a code
 * opens the page straight on the password panel, and back hands the typed account to the caller.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.utils.EquipmentUtil;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.util.LinkedHashMap;
import java.util.Locale;

public class RegisterActivity extends LoginBaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnFocusChangeListener {
    public static final int REQUEST_REGISTER_CODE = 1002;

    private CheckBox mCbAgreement;
    private EditText mInputAccount;
    private EditText mInputPassword;
    private ImageView mCleanAccount;
    private ImageView mCleanPassword;
    private ImageView mShowPassword;
    private LoginViewModel mLoginViewModel;
    private TextView mTvClickRegister;
    /**
     * Package-private so RegisterPasswordTextWatcher can enable it.
     */
    TextView mTvBtnFinish;
    private VerificationCodeInputView mVerifyCodeInputView;
    private TextView mTvReacquire;
    private TextView mAccountSubTitle;
    private TextView mPasswordSubTitle;
    /**
     * Package-private so RegisterPasswordTextWatcher can recolour it.
     */
    TextView mPasswordTip;
    private TextView mAccountTip;

    /**
     * False means the password is masked; the eye icon flips it.
     */
    private boolean mShowPwd;
    private String mUserName;
    /**
     * Current panel: 0 account entry, 1 code entry, 2 password entry; the top-bar back handler
     * reads it to step back one panel.
     */
    private int mStepCnt;
    /**
     * Comes from the launching intent or from the code view's completion, and is sent with the
     * register request.
     */
    private String mVerifyCode;

    /**
     * Opens the page for a result with the account prefilled; onBackPressed sends the typed
     * account back as that result.
     */
    public static void startAction(@NonNull Activity activity, String userName, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("user_name", userName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same, but passes a code already obtained, so initVerifyCodeView opens the password panel and
     * the code request is skipped.
     */
    public static void startAction(@NonNull Activity activity, String userName, int requestCode, String verifyCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("sms_verification_code", verifyCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the code
        // and password are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Intent data is read first because initView prefills the account and picks the starting
        // panel from it. The view model must exist before the click handlers call it, and the text
        // watchers are attached last so the initial setText of the account does not fire them.
        getIntentData();
        initTopBar();
        initMvvm();
        initView();
        initClickListener();
        initTextWatcher();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the account field on each resume; when focus moves there, onFocusChange
        // shows its clean icon and subtitle.
        mInputAccount.requestFocus();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("user_name");
        // Either extra may be absent, which leaves the field null and keeps the page on the
        // account panel.
        mVerifyCode = intent.getStringExtra("sms_verification_code");
    }

    private void initTopBar() {
        TopBarLayout topView = getTopBarView();
        topView.setTopBarBackgroundResource(R.color.white);
        topView.setTopBar(R.drawable.selector_back_icon, -1, -1, this);
        topView.setResTopMargin(31F);
        topView.setResLeftMargin(14F);
    }

    private void initMvvm() {
        //get the mvvm instance
        // 获取ViewModel
        mLoginViewModel = new ViewModelProvider(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);
        //listen the live data
        mLoginViewModel.getVerifyCodeResponse().observe(this, data -> {
            // Loading is dismissed for every code response, success or error.
            dismissLoading();
            // Code 1000 is taken as success: hide the account panel, show the code panel, say
            // where the code went, and start the resend countdown.
            if (data.getCode() == 1000) {
                mStepCnt = 1;
                findViewById(R.id.ll_new_register).setVisibility(View.GONE);
                findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
                TextView tip = findViewById(R.id.tip_verify_code_send);
                // The tip is the sent-to string, then "86 ", then the typed account passed through
                // encryptPhoneNum.
                String phoneNum = getString(R.string.verify_code_send_to) + "86 ";
                tip.setText(String.format(Locale.ROOT, "%s%s", phoneNum, encryptPhoneNum(mInputAccount.getText().toString())));
                sendVerifyCodeSuccess();
            } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
            }
        });

        //listen the register info
        mLoginViewModel.getRegisterResponse().observe(this, data -> {
            // On success the login reuses mUserName and the password still in the field, so
            // loading stays up until the login response arrives.
            if (data.getCode() == 1000) {
                mAccount = mUserName;

                mLoginViewModel.doLogin(mAccount, mInputPassword.getText().toString(), "PASSWORD", APKVersionCodeUtils.getVersionName(mActivity));
            } else if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
                dismissLoading();
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
            } else {
                // Failures that checkIVMError does not recognise only drop the loading indicator.
                dismissLoading();
            }
        });
        mLoginViewModel.getLoginResponse().observe(this, data -> {
            dismissLoading();
            // The register-success toast appears for every login response, since registration has
            // already succeeded by this point.
            ToastUtils.show(this, R.string.register_success);
            // Login code IVM.0 goes to the base-class login handling; any other result stores the
            // typed account under user_name and closes the page.
            if (TextUtils.equals(data.getErrorCode(), "IVM.0")) {
                handleLoginSuccess(data, mAccount);
            } else {
                LocalStore.INSTANCE.putString("user_name", mInputAccount.getText().toString());
                finish();
            }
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
                // mAccount keeps the text with spaces removed, while syncUserName sets mUserName
                // from the raw text.
                mAccount = editable.toString().replace(" ", "");
                syncUserName();
                // The tip is checked again on every edit: cleared for a valid number, otherwise
                // asking for a correct one.
                if (RegularUtil.isMobileForPeople(mUserName)) {
                    mAccountTip.setText(getString(R.string.empty));
                } else {
                    mAccountTip.setText(getString(R.string.input_correct_phone));
                }
                checkButtonEnabled();
            }
        });

        mInputPassword.addTextChangedListener(new RegisterPasswordTextWatcher(this));
    }

    private void initClickListener() {
        mCleanAccount.setOnClickListener(v -> {
            // setText("") also fires the account watcher, which runs the same checks again.
            mInputAccount.setText("");
            checkButtonEnabled();
        });
        mTvClickRegister.setOnClickListener(v -> {
            // A prefilled masked account has "****" starting at index 3, e.g. "138****5678", and
            // is passed to handleInputtedAccount before validation; unlike syncUserName, this path
            // does not check the length.
            mUserName = mInputAccount.getText().toString();
            if (mUserName.startsWith("****", 3)) {
                mUserName = handleInputtedAccount(mUserName);
            }
            // Only a valid number requests a code; the verify-code observer dismisses the loading
            // shown here.
            if (checkPhoneNum(mUserName)) {
                loading(false);
                mLoginViewModel.getVerifyCode(mUserName, 1, AppLanUtil.getAppLan(mActivity));
            } else {
                checkButtonEnabled();
            }
        });
        initVerifyCodeClickListener();
        initPasswordClickListener();
    }

    /**
     * Returns true only when the password is non-empty, passes RegularUtil.checkUserPwd2 together
     * with the typed account, and has no Chinese characters. Each failure shows its rule in the
     * warning colour. Package-private so the password watcher can call it on every change.
     */
    final boolean checkPassword(CharSequence s) {
        if (TextUtils.isEmpty(s.toString())) {
            mPasswordTip.setText(getString(R.string.set_password_rule));
            mPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            return false;
        }
        if (!RegularUtil.checkUserPwd2(mInputAccount.getText().toString(), s.toString())) {
            mPasswordTip.setText(getString(R.string.set_password_rule));
            mPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            return false;
        }

        if (RegularUtil.isContainChinese(mInputPassword.getText())) {
            mPasswordTip.setText(getString(R.string.input_contain_chinese_error));
            mPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            return false;
        }
        return true;
    }

    private void initPasswordClickListener() {
        mCleanPassword.setOnClickListener(v -> {
            // Clearing fires the password watcher too; the tip and the disabled finish button are
            // also set here directly.
            mInputPassword.setText("");
            mPasswordTip.setText(getString(R.string.set_password_rule));
            mPasswordTip.setTextColor(getResources().getColor(R.color.manual_add_tip, mActivity.getTheme()));
            mTvBtnFinish.setEnabled(false);
        });

        mShowPassword.setOnClickListener(v -> {
            // mShowPwd true means the password is visible, so this branch masks it again.
            if (mShowPwd) {
                mInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeclose_n);
            } else {
                mInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeopen_n);
            }
            mShowPwd = !mShowPwd;
            mInputPassword.postInvalidate();
            // After the transformation changes, the cursor is placed at the end of the text.
            Spannable spanText = mInputPassword.getText();
            if (spanText != null) {
                Selection.setSelection(spanText, spanText.length());
            }
        });

        // Fields are read at click time: mUserName from the account panel and mVerifyCode from the
        // intent or the code view.
        mTvBtnFinish.setOnClickListener(v -> register(mUserName, mVerifyCode, mInputPassword.getText().toString()));
    }

    /**
     * Builds the body in insertion order through LinkedHashMap, adding the app name, device UDID
     * and device name to the credentials. It then shows loading and passes the body to the view
     * model; the register observer or the later login observer dismisses the loading.
     */
    private void register(String user, String vc, String pwd) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("account", user);
        params.put("verification_code", vc);
        params.put("password", pwd);
        params.put("app_name", getResources().getString(R.string.app_name_holo));
        params.put("client_id", DeviceInfo.getUDID());
        params.put("client_name", EquipmentUtil.getSystemDevice());
        BaseRequestParam body = new BaseRequestParam();
        body.putAll(params);
        loading(false);
        mLoginViewModel.register(body);
    }

    /**
     * Binds the code and password views, and is called at the end of initView. With a code from
     * the intent, both earlier panels are hidden and the password panel shown, but mStepCnt stays
     * 0, so top-bar back leaves the page directly.
     */
    private void initVerifyCodeView() {
        mVerifyCodeInputView = findViewById(R.id.vciv_code);
        mTvReacquire = (TextView) $(R.id.btn_verify_code_re);
        mInputPassword = (EditText) $(R.id.input_password);
        mInputPassword.setOnFocusChangeListener(this);
        mPasswordSubTitle = (TextView) $(R.id.tv_password);
        mCleanPassword = (ImageView) $(R.id.iv_clean_password);
        mShowPassword = (ImageView) $(R.id.iv_show_password);
        mPasswordTip = (TextView) $(R.id.tv_password_tip);
        mTvBtnFinish = (TextView) $(R.id.tv_btn_finish);
        if (StringUtils.isNotBlank(mVerifyCode)) {
            findViewById(R.id.ll_new_register).setVisibility(View.GONE);
            findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
            findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the account watcher, the clean icon, the register click and the checkbox. An
     * empty field returns before syncUserName runs, so mUserName keeps its previous value.
     */
    private void checkButtonEnabled() {
        if (TextUtils.isEmpty(mInputAccount.getText().toString())) {
            mTvClickRegister.setEnabled(false);
            return;
        }
        syncUserName();

        // The register button needs a valid number and the agreement ticked.
        mTvClickRegister.setEnabled(RegularUtil.isMobileForPeople(mUserName) && mCbAgreement.isChecked());
    }

    private void initVerifyCodeClickListener() {
        mVerifyCodeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {
            }

            @Override
            public void onComplete(String content) {
                // onComplete fires once the code view is full; the code is only stored here and is
                // sent later by register.
                mVerifyCode = content;
                findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
                findViewById(R.id.ll_set_password).setVisibility(View.VISIBLE);
                mStepCnt = 2;
                mInputPassword.requestFocus();
            }
        });

        // Resend asks for a new code for the same mUserName; a success response restarts the
        // countdown through the verify-code observer.
        mTvReacquire.setOnClickListener(v -> {
            String lan = AppLanUtil.getAppLan(this);
            mVerifyCodeInputView.g();
            mLoginViewModel.getVerifyCode(mUserName, 3, lan);
        });
    }

    /**
     * Pending messages are removed first so only one countdown chain runs; a second success would
     * otherwise make it tick twice per second.
     */
    private void sendVerifyCodeSuccess() {
        handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
        handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
        ToastUtils.show(mActivity, R.string.verify_code_sent_successfully);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Each message ticks the countdown held in mSeconds. While it is positive, the resend
        // button is disabled, shows the seconds left, decrements and reschedules itself one second
        // later. At zero it is re-enabled and mSeconds resets to 60 for the next round. E.g.
        // mSeconds 2 shows 2, then 1, then the resend text.
        switch (what) {
            case AppConsts.WHAT_GET_VERIFY_CODE:
                mTvReacquire.setEnabled(mSeconds <= 0);
                if (mSeconds <= 0) {
                    mTvReacquire.setText(getString(R.string.get_verify_code_re));
                    mSeconds = 60;
                } else {
                    mTvReacquire.setText(getString(R.string.try_again_verify_code, mSeconds));
                    mSeconds--;
                    handler.sendEmptyMessageDelayed(AppConsts.WHAT_GET_VERIFY_CODE, 1000L);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Inflates the layout and binds the account panel; the account is prefilled from the
        // intent and may be null.
        setContentView(R.layout.activity_register);
        TextView welcome = (TextView) $(R.id.tv_welcome);
        welcome.setText(R.string.welcome_register);
        mInputAccount = (EditText) $(R.id.et_input_account);
        mInputAccount.setText(mUserName);
        mInputAccount.setOnFocusChangeListener(this);
        mAccountSubTitle = (TextView) $(R.id.tv_account);
        mCleanAccount = (ImageView) $(R.id.iv_clean_account);
        mAccountTip = (TextView) $(R.id.tv_account_tip);
        mTvClickRegister = (TextView) $(R.id.tv_one_click_register);
        mCbAgreement = (CheckBox) $(R.id.cb_agreement);
        mCbAgreement.setOnCheckedChangeListener(this);
        TextView agree = findViewById(R.id.holo_agree);
        agree.setText(commonGetClickableSpan(R.string.holo_sens_agreement1));
        // LinkMovementMethod lets the clickable spans in the agreement text receive taps.
        agree.setMovementMethod(LinkMovementMethod.getInstance());
        initVerifyCodeView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the account and password fields register this listener, so any other id is the
        // password field. Blur uses INVISIBLE for the subtitle so its space is kept, and GONE for
        // the icons.
        if (v.getId() == R.id.et_input_account) {
            if (hasFocus) {
                mCleanAccount.setVisibility(View.VISIBLE);
                mAccountSubTitle.setVisibility(View.VISIBLE);
            } else {
                mCleanAccount.setVisibility(View.GONE);
                mAccountSubTitle.setVisibility(View.INVISIBLE);
            }
        } else {
            if (hasFocus) {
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking or unticking the agreement checks the register button again.
        checkButtonEnabled();
    }

    /**
     * Checks run in this order: empty, not a valid number, contains Chinese. The first failure
     * sets its tip and returns false, and a pass clears the tip. The Chinese check reads the field
     * text, not userName.
     */
    public boolean checkPhoneNum(String userName) {
        if (TextUtils.isEmpty(userName)) {
            mAccountTip.setText(getString(R.string.input_phone));
            return false;
        }
        if (!RegularUtil.isMobileForPeople(userName)) {
            mAccountTip.setText(getString(R.string.input_correct_phone));
            return false;
        }

        if (RegularUtil.isContainChinese(mInputAccount.getText())) {
            mAccountTip.setText(getString(R.string.input_contain_chinese_error));
            return false;
        }
        mAccountTip.setText(getString(R.string.empty));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Each back press returns the typed account with RESULT_OK, so the caller can prefill it.
        Intent intent = new Intent();
        intent.putExtra("user_name", mInputAccount.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    // Top bar back: leaves the page on the first step, otherwise returns to the previous step.
    @Override
    @SingleClick
    public void onClick(View v) {
        switch (mStepCnt) {
            case 0:
                onBackPressed();
                break;
            case 1:
                mStepCnt = 0;
                findViewById(R.id.ll_get_verify_code).setVisibility(View.GONE);
                findViewById(R.id.ll_new_register).setVisibility(View.VISIBLE);
                break;
            default:
                // Stepping back from the password panel keeps mVerifyCode.
                mStepCnt = 1;
                findViewById(R.id.ll_set_password).setVisibility(View.GONE);
                findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Links the user-agreement name once, and the privacy-statement name at its last occurrence
     * and, if different, its first, so there are at most two privacy links. Both names must appear
     * in the text, because an index of -1 makes setSpan throw.
     */
    private SpannableString commonGetClickableSpan(int userAgreement) {
        SpannableString spannableString = new SpannableString(getResources().getString(userAgreement));
        String strName = getResources().getString(userAgreement);
        String nameId = getResources().getString(R.string.holo_user_agreement);
        int startIndex = strName.indexOf(nameId);
        setTextTapEvent(spannableString, startIndex, startIndex
                + nameId.length(), R.string.holo_user_agreement, Url.AGREE);

        String nameAlarm = getResources().getString(R.string.holo_privacy_statement);
        int privacy = strName.lastIndexOf(nameAlarm);
        setTextTapEvent(spannableString, privacy, privacy
                + nameAlarm.length(), R.string.holo_privacy_statement, Url.SECRET);
        if (privacy != strName.indexOf(nameAlarm)) {
            int privacy2 = strName.indexOf(nameAlarm);
            setTextTapEvent(spannableString, privacy2, privacy2
                    + nameAlarm.length(), R.string.holo_privacy_statement, Url.SECRET);
        }
        return spannableString;
    }

    /**
     * The third argument is the exclusive end index, not a length. The click span and the blue
     * colour cover the same range, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
     * outside it.
     */
    private void setTextTapEvent(SpannableString spannableString, int index, int length, int resId, String secret) {
        ProtocolSpan clickableSpan = new ProtocolSpan(this, resId, secret);
        spannableString.setSpan(
                clickableSpan,
                index,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foreColor =
                new ForegroundColorSpan(mActivity.getResources().getColor(R.color.blue_2, mActivity.getTheme()));
        spannableString.setSpan(foreColor,
                index, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void syncUserName() {
        mUserName = mInputAccount.getText().toString();
        // Only an 11-character text with "****" at indexes 3 to 6 is passed to
        // handleInputtedAccount; e.g. "138****5678" qualifies, "138****567" does not.
        if (mUserName.length() == 11) {
            int start = 3;
            if (mUserName.startsWith("****", start)) {
                mUserName = handleInputtedAccount(mUserName);
            }
        }
    }
}
