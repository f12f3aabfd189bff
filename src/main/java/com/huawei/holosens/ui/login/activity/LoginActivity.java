/*
 * Drives a password login screen: it reads the account and origin flags from the launching Intent,
 * builds the account and password fields, and enables the login button only while both fields have
 * text and both tip views are empty. A tap on login validates the account and sends it through
 * LoginViewModel; one LiveData observer then branches on the response's error code to success,
 * new-device SMS verification, a remaining-attempts toast or general failure. The new-device
 * dialog reuses the stored mAccount and a 60-second countdown driven by handler messages.
 * onCreate, onClick and the text watcher's onTextChanged each build an AspectJ join point and run
 * their real bodies through tracking and single-click advice.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.CancelDialog;
import com.huawei.holosens.ui.widget.NewDeviceTipDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 登录页面
 */
public class LoginActivity extends LoginBaseActivity implements View.OnFocusChangeListener {
    /**
     * Request code that marks the caller as the SMS login page; startAction(Activity, String, int)
     * adds the from_sms_page extra only for this value.
     */
    public static final int REQUEST_PASSWORD_LOGIN_CODE = 1001;
    /**
     * Request code for FindPasswordActivity; onActivityResult acts only on code 1002, so results
     * under this code change nothing here.
     */
    private static final int REQUEST_FIND_PASSWORD = 1000;
    /**
     * Static join point descriptors for onCreate and onClick, filled once by ajc$preClinit from
     * the static initializer before any instance call can use them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Tracks whether the password is shown as plain text; it starts false, so the first eye tap
     * reveals the password.
     */
    private boolean mShowPwd;
    /**
     * Account from the Intent extra or the register result, and later the text submitted at login
     * after unmasking.
     */
    private String mUsername;
    private EditText mInputAccount;
    private EditText mInputPassword;
    private ImageView mCleanAccount;
    private ImageView mShowPassword;
    private ImageView mCleanPassword;
    private TextView mAccountSubTitle;
    private TextView mPasswordSubTitle;
    private TextView mTvLogin;
    private TextView mAccountTip;
    private TextView mPasswordTip;
    /**
     * Set from the from_finger_page extra; when true, back goes to MainActivity and no result is
     * set.
     */
    private boolean mIsFromFingerPage = false;
    /**
     * Declared as CancelDialog but built in initView as a NewDeviceTipDialog, so it must exist
     * before handleNewDevice or onHandler touch it.
     */
    private CancelDialog mDialog;
    private LoginViewModel mLoginViewModel;
    /**
     * True only when started by the SMS login page with REQUEST_PASSWORD_LOGIN_CODE, so the
     * verify-code button goes back to that page instead of opening a new one.
     */
    private boolean mIsSmsPage = false;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each StaticPart records a method's name, declaring type, parameter types and return
        // type, which the advice later reads through getSignature().
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.login.activity.LoginActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 80);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.login.activity.LoginActivity", "android.view.View", "view", "", "void"), 172);
    }

    /**
     * 启动LoginActivity
     */
    public static void startAction(@NonNull Context context, String account) {
        // Plain start with no result expected; both origin flags then default to false in
        // getIntentData.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("user_name", account);
        context.startActivity(intent);
    }

    /**
     * 启动LoginActivity
     *
     * @param isFromFingerPage 是否来自指纹登录页面
     */
    public static void startAction(@NonNull Context context, String account, boolean isFromFingerPage) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("user_name", account);
        intent.putExtra("from_finger_page", isFromFingerPage);
        context.startActivity(intent);
    }

    /**
     * 启动LoginActivity
     *
     * @param requestCode 接口请求码
     */
    public static void startAction(@NonNull Activity activity, String account, int requestCode) {
        // Started for a result so that onBackPressed's RESULT_OK Intent, which carries the typed
        // account, reaches the calling activity.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("user_name", account);
        if (requestCode == LoginActivity.REQUEST_PASSWORD_LOGIN_CODE) {
            intent.putExtra("from_sms_page", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Wraps the call in a join point so that onCreate_aroundBody1$advice runs the real body
        // first and then the page-tracking checks.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onClick(View view) {
        // Clicks pass through two advice layers, click tracking and then double-click filtering,
        // before onClick_aroundBody2 calls onBackPressed.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
        onClick_aroundBody5$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private void onCreate_aroundBody0(Bundle savedInstanceState, JoinPoint joinPoint) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while
        // credentials are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Must run before initView, because initView fills the account field from mUsername;
        // initView in turn must precede the watchers and listeners, which use the view fields it
        // assigns.
        getIntentData();
        initView();
        initTextWatcher();
        addListener();
        // Stores true under the logout key in local storage each time this screen is created.
        LocalStore.INSTANCE.putBoolean("logout", true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs last; the view model it creates is first used by click handlers, which cannot fire
        // before onCreate returns.
        initMvvm();
    }

    private void initTextWatcher() {
        // Both fields share one listener class, so typing in either field resets the account tip
        // and rechecks the button.
        mInputAccount.addTextChangedListener(new LoginTextChangedListener());
        mInputPassword.addTextChangedListener(new LoginTextChangedListener());
    }

    private void addListener() {
        // Clearing by code also triggers the text watcher; the explicit recheck keeps the button
        // state in step either way.
        mCleanAccount.setOnClickListener((view) -> {
            mInputAccount.setText("");
            checkButtonEnabled();
        });
        mCleanPassword.setOnClickListener((view) -> {
            mInputPassword.setText("");
            checkButtonEnabled();
        });
        mShowPassword.setOnClickListener((view) -> {
            // When shown (true), switches back to dot masking with the closed-eye icon; otherwise
            // shows plain text with the open-eye icon, then flips the flag.
            if (mShowPwd) {
                mInputPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeclose_n);
            } else {
                mInputPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mShowPassword.setImageResource(R.drawable.icon_16px_ico_pwd_eyeopen_n);
            }
            mShowPwd = !mShowPwd;
            mInputPassword.postInvalidate();
            // Puts the cursor at the end of the password after the transformation switch so
            // further typing appends.
            Spannable spannable = mInputPassword.getText();
            if (spannable != null) {
                Selection.setSelection(spannable, spannable.length());
            }
        });
        mTvLogin.setOnClickListener((v) -> {
            hideKeyboard(mInputPassword);
            mUsername = mInputAccount.getText().toString();

            /*
             * 账号仍为掩码显示形式时单独处理
             */
            if (mUsername.startsWith("****", 3)) {
                mUsername = handleInputtedAccount(mUsername);
            }

            // A failed check stops the login here, before the password is read or any request is
            // sent.
            if (!checkAccount(mUsername, mAccountTip)) {
                return;
            }

            String password = this.mInputPassword.getText().toString();
            if (NetWorkUtil.isNetworkAvailable()) {
                // Shows the loading state, which the login observer in initMvvm dismisses on every
                // response.
                loading(false);
                mLoginViewModel.doLogin(mUsername, password, "PASSWORD", APKVersionCodeUtils.getVersionName(mActivity));

                // Saves the submitted account for later steps: the success handler, the new-device
                // SMS login and the verify-code request all read mAccount.
                mAccount = mUsername;
            } else {
                ToastUtils.show(mActivity, R.string.internet_connect);
            }
        });

        findViewById(R.id.btn_verify_login).setOnClickListener((view) -> {
            // From the SMS page, going back returns there with the typed account as the result
            // instead of stacking a second SMS page.
            if (mIsSmsPage) {
                onBackPressed();
            } else {
                VerifyCodeLoginActivity.startAction(mActivity, mInputAccount.getText().toString(), false);
            }
        });
        // Register uses request code 1002, which onActivityResult uses to fill in the newly
        // registered account.
        findViewById(R.id.btn_user_register).setOnClickListener((view) -> RegisterActivity.startAction(mActivity, mInputAccount.getText().toString(), 1002));
        findViewById(R.id.btn_forget_password).setOnClickListener((view) -> {
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("user_name", mInputAccount.getText().toString());
            startActivityForResult(intent, REQUEST_FIND_PASSWORD);
        });
    }

    @Override
    public void onBackPressed() {
        if (mIsFromFingerPage) {
            MainActivity.start(this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("user_name", mInputAccount.getText().toString());
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    private void initView() {
        setContentView(R.layout.activity_login);
        ((TextView) $(R.id.tv_welcome)).setText(R.string.password_login);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        // Passes this activity as the top bar's listener; the back icon's clicks reach onClick,
        // which ends in onBackPressed.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, -1, this);
        getTopBarView().setResTopMargin(31f);
        getTopBarView().setResLeftMargin(14f);
        mInputAccount = $(R.id.login_input_account);
        // Text input type first, then a numeric raw input type, so the keyboard offers a number
        // pad while the plain-text key handling set first stays in place.
        mInputAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        mInputAccount.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // mUsername may be null when the Intent has no user_name extra; the field then starts
        // empty.
        mInputAccount.setText(mUsername);
        mAccountSubTitle = $(R.id.tv_account);
        mInputAccount.setOnFocusChangeListener(this);
        mCleanAccount = $(R.id.iv_clean_account);
        mAccountTip = $(R.id.login_account_tip);
        mInputPassword = $(R.id.login_input_password);
        mInputPassword.setOnFocusChangeListener(this);
        mCleanPassword = $(R.id.iv_clean_login_password);
        mPasswordSubTitle = $(R.id.tv_login_password);
        mShowPassword = $(R.id.iv_show_login_password);
        mPasswordTip = $(R.id.tv_login_password_tip);
        // Copy and paste are turned off on the password field.
        disableCopyAndPaste(mInputPassword);
        mTvLogin = $(R.id.login_btn_login);
        mDialog = new NewDeviceTipDialog(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result paths are ignored when no data Intent comes back, even with RESULT_OK.
        if (data == null) {
            return;
        }
        // Only a successful register (code 1002) fills the account field and puts the cursor after
        // the new account.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            String username = data.getStringExtra("user_name");
            mUsername = username;
            mInputAccount.setText(username);
            mInputAccount.setSelection(mUsername.length());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two input fields use this listener, so any view other than the account field is
        // treated as the password field.
        if (hasFocus) {
            if (v.getId() == R.id.login_input_account) {
                mCleanAccount.setVisibility(View.VISIBLE);
                mAccountSubTitle.setVisibility(View.VISIBLE);
                return;
            } else {
                mCleanPassword.setVisibility(View.VISIBLE);
                mPasswordSubTitle.setVisibility(View.VISIBLE);
                mShowPassword.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (v.getId() == R.id.login_input_account) {
            mCleanAccount.setVisibility(View.GONE);
            // On blur the clear icons become GONE but the subtitle becomes INVISIBLE, so the
            // label's space stays in the layout.
            mAccountSubTitle.setVisibility(View.INVISIBLE);
        } else {
            mCleanPassword.setVisibility(View.GONE);
            mPasswordSubTitle.setVisibility(View.INVISIBLE);
            mShowPassword.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Null when the extra is absent; the boolean extras below default to false.
        mUsername = intent.getStringExtra("user_name");

        /*
         * 该参数用来判断是否来自指纹登录页面
         */
        mIsFromFingerPage = intent.getBooleanExtra("from_finger_page", false);
        /*
         * 该参数用来判断是否短信登录页面跳转过来的
         */
        mIsSmsPage = intent.getBooleanExtra("from_sms_page", false);
        // Alarm fields are read here into fields that this class does not declare.
        mAlarmType = intent.getStringExtra("alarm_type");
        mAlarmId = intent.getStringExtra("alarm_id");
        mAlarmDevName = intent.getStringExtra("device_name");
        mAlarmTime = intent.getStringExtra("alarm_time");
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // One countdown tick: with mSeconds above zero it shows the try-again text, decrements and
        // schedules the next tick in 1000 ms; at zero or below it re-enables the verify button,
        // restores its text and color, resets the dialog message and sets mSeconds back to 60.
        if (what == AppConsts.WHAT_GET_VERIFY_CODE) {
            mDialog.setVerifyCodeEnable(mSeconds <= 0);
            if (mSeconds <= 0) {
                mDialog.setVerifyColor(getResources().getColor(R.color.blue_4, mActivity.getTheme()));
                mDialog.setVerifyText(getString(R.string.get_verify_code_re));
                mDialog.resetMessage();
                // Starting from 60, ticks show 60, 59 down to 1, about one per second, and the
                // tick after 1 re-enables the button.
                mSeconds = 60;
            } else {
                mDialog.setVerifyColor(getResources().getColor(R.color.edit_line, mActivity.getTheme()));
                mDialog.setVerifyText(getString(R.string.try_again, new Object[]{Integer.valueOf(mSeconds)}));
                mSeconds--;
                handler.sendEmptyMessageDelayed(AppConsts.WHAT_GET_VERIFY_CODE, 1000L);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focusing the account field on every resume also fires onFocusChange, which shows its
        // clear icon and subtitle.
        mInputAccount.requestFocus();
    }

    private void handleNewDevice() {
        // The dialog's positive action logs in again with the stored mAccount and the typed SMS
        // code as type MESSAGE; its get-code action requests a code for the same account with type
        // 3.
        mDialog.setMessage(getResources().getString(R.string.new_device_input_verify_code)).setTitle(getResources().getString(R.string.login_verify)).setOnClickBottomListener(new CancelDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mLoginViewModel.doLogin(mAccount, mDialog.getVerifyCode(), "MESSAGE", APKVersionCodeUtils.getVersionName(mActivity));
            }

            @Override
            public void getVerifyCodeClick() {
                getVerifyCode(mAccount, 3);
            }

            @Override
            public void onNegativeClick() {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void initMvvm() {
        mLoginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        // Every response first dismisses the loading state, then branches on the error code;
        // comparison uses TextUtils.equals, so a null code falls to the failure branch.
        mLoginViewModel.getLoginResponse().observe(this, (responseData -> {
            dismissLoading();
            // The IVM.0 code is treated as success: a success toast, then handleLoginSuccess with
            // the account saved at login time.
            if (TextUtils.equals(responseData.getErrorCode(), "IVM.0")) {
                ToastUtils.show(mActivity, getString(R.string.login_success));
                handleLoginSuccess(responseData, mAccount);
            } else if (TextUtils.equals(responseData.getErrorCode(), "UMS.10000016")) {
                // This code opens the new-device dialog instead of failing, so the login is
                // finished with an SMS code from the dialog.
                handleNewDevice();
            } else if (TextUtils.equals(responseData.getErrorCode(), "UMS.10000005")) {
                // Formats the remaining attempt count from the response data into the error
                // message.
                ToastUtils.show(mActivity, getString(R.string.error_21013_format, responseData.getData().getAttemptsRemaining()));
            } else {
                handleLoginFailure(responseData);
            }
        }));
        mLoginViewModel.getVerifyCodeResponse().observe(this, this::handleVerifyCodeResponse);
    }

    @Override
    public void handleVerifyCodeResponse(ResponseData<Bean> responseData) {
        // Code 1000 starts the countdown; other codes either handle a frozen account (21039) or
        // show the mapped message when ErrorUtil recognizes the code.
        if (responseData.getCode() == 1000) {
            // The regex masks the middle four of eleven digits, so 12345678901 shows as
            // 123****8901; other forms of account are appended as they are.
            mDialog.setMessage(getResources().getString(R.string.cancel_verify) + mAccount.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            // Removing pending ticks first keeps only one countdown chain running when a code is
            // requested again during a countdown.
            handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
            mSeconds = 60;
            handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
            return;
        }
        if (responseData.getCode() == 21039) {
            handleAccountFrozen();
        } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
        }

    }

    private void checkButtonEnabled() {
        // Enabled only when both fields have text and both tip views have no text; any one failing
        // keeps the button disabled.
        mTvLogin.setEnabled(!TextUtils.isEmpty(mInputAccount.getText())
                && !TextUtils.isEmpty(mInputPassword.getText())
                && TextUtils.isEmpty(mAccountTip.getText())
                && TextUtils.isEmpty(mPasswordTip.getText()));
    }

    /**
     * Text watcher shared by both input fields; only onTextChanged does work, and it runs through
     * TrackLoadAspect advice.
     */
    public class LoginTextChangedListener implements TextWatcher {
        private static JoinPoint.StaticPart ajc$tjp_0;

        private static void ajc$preClinit() {
            Factory factory = new Factory("LoginActivity.java", LoginTextChangedListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.login.activity.LoginActivity$LoginTextChangedListener", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 210);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Primitive arguments are boxed with Conversions.intObject because join point
            // arguments are held as an Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
            onTextChanged_aroundBody1$advice(this, s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private void onTextChanged_aroundBody0(CharSequence s, int start, int before, int count, JoinPoint joinPoint) {
            // Sets the account tip to the R.string.empty resource on any edit to either field, and
            // then recomputes the button state from the new text.
            LoginActivity.this.mAccountTip.setText(LoginActivity.this.getString(R.string.empty));
            LoginActivity.this.checkButtonEnabled();
        }

        static {
            ajc$preClinit();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        private static final void onTextChanged_aroundBody1$advice(LoginTextChangedListener loginTextChangedListener, CharSequence charSequence, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The advice stores the current time in the aspect's currentTime field before the
            // watcher body runs.
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackLoadAspect, System.currentTimeMillis());
            try {
                loginTextChangedListener.onTextChanged_aroundBody0(charSequence, start, before, count, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from the body is rethrown as an IllegalStateException carrying the
                // full stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody2(LoginActivity loginActivity, View view, JoinPoint joinPoint) {
        // The innermost click body: any click that gets past both advice layers goes back.
        loginActivity.onBackPressed();
    }

    private static final void onCreate_aroundBody1$advice(LoginActivity loginActivity, Bundle bundle, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            loginActivity.onCreate_aroundBody0(bundle, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // Class names containing Activity push onto the page stack and those containing
            // Fragment onto the fragment stack; a name with neither is pushed nowhere but is still
            // logged and collected.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
        }
    }

    private static final void onClick_aroundBody3$advice(LoginActivity loginActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The clicked view is the first View among the join point's arguments; with none, the
        // click is dropped without calling the body.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        int length = args.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            index++;
        }
        if (clickedView == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // Clicks are throttled at 1000 ms by default, or at the @SingleClick value when the method
        // has that annotation.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            interval = method.getAnnotation(SingleClick.class).value();
        }
        // A fast repeat on the same view is dropped unless the method is marked @IgnoreClick.
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !methodSignature.getMethod().isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClick_aroundBody2(loginActivity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Bridges the tracking advice to the single-click advice, supplying the SingleClickAspect
     * instance.
     */
    private static final void onClick_aroundBody4(LoginActivity loginActivity, View view, JoinPoint joinPoint) {
        onClick_aroundBody3$advice(loginActivity, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody5$advice(LoginActivity loginActivity, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking needs a View as first argument; without one it skips logging, yet the click
        // still goes on to the single-click layer.
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName = "-1";
            // A view with no id is logged as -1, since getResourceEntryName cannot resolve NO_ID.
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only views whose resource entry name contains event_track go on to the aspect's
            // filter; others are just logged.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            onClick_aroundBody4(loginActivity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }
}
