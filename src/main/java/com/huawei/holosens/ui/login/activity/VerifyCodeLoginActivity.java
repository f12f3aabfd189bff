/*
 * Drives an SMS-code sign-in screen: the user enters a phone number, asks LoginViewModel for a
 * code, then types the code into a code-input view whose completion triggers the login call.
 * onCreate runs its steps in a fixed order. Intent extras are read before initInputAccount so a
 * passed user name wins over the stored or phone-read one, and initView binds the views that the
 * later listeners, watcher and observers use. mUserName is shared by the text watcher, click
 * handlers and observers, so the account last typed is the one sent. A debug-only panel rewrites
 * the stored base URL and then ends the process, and a message-driven countdown controls when a
 * code can be resent.
 */
package com.huawei.holosens.ui.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.bean.Addr;
import com.huawei.holosens.ui.login.bean.AddrPortAdapter;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.UnRegisterDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.wynsbin.vciv.VerificationCodeInputView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

@SuppressWarnings("checkstyle:AbbreviationAsWordInName")
public class VerifyCodeLoginActivity extends LoginBaseActivity implements View.OnFocusChangeListener {
    /**
     * Set from the "from_finger_page" extra; when true, back navigation opens MainActivity and
     * finishes this screen instead of the default back behaviour.
     */
    private boolean mIsFromFingerPage = false;
    private PopupWindow mPathPopupWindow;

    /**
     * Single-entry permission array built in onCreate from the inherited mReadPhoneNumPermission
     * and passed to requestPermissions.
     */
    private String[] mPerms;

    private LoginViewModel mLoginViewModel;

    /**
     * Used only by refreshServerRequest to schedule the delayed process kill.
     */
    private final Handler mHandler = new Handler();

    /**
     * Filled with the preset servers in buildPathPopupWindow; the popup adapter reports a position
     * that indexes this list.
     */
    private final List<Addr> mServerList = new ArrayList<>();

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private final int REQUEST_PERMISSION_FOR_READ_PHONE_NUM = 1;
    EditText mInputAccount;
    TextView mAccountTip;
    /**
     * Account that codes are requested for and login uses; it comes from the intent, LocalStore,
     * the phone, each edit of the field, the clear button or a returning activity.
     */
    String mUserName;
    private ImageView mCleanAccount;

    private VerificationCodeInputView mVerificationCodeInputView;

    private TextView mTvReacquire;

    /**
     * Last completed code, kept so the unregistered-account dialog can pass it on to registration.
     */
    private String mVerifyCode;

    private TextView mGetVerifyCode;

    private TextView mTvPasswordLogin;
    private TextView mTvUserRegister;

    private EditText mEtServer;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be built before initInputAccount, which may request this permission.
        mPerms = new String[]{mReadPhoneNumPermission};

        getIntentData();

        initView();
        initInputAccount();
        initServerPath();
        // Sets the stored "logout" flag to true each time this screen is created.
        LocalStore.INSTANCE.putBoolean("logout", true);

        // Keeps the keyboard hidden at start even though onResume gives the account field focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initListener();
        initTextWatcher();
        initMvvm();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("user_name");
        mIsFromFingerPage = intent.getBooleanExtra("from_finger_page", false);
    }

    private void handleUnRegisterDialog() {
        UnRegisterDialog unRegisterDialog = new UnRegisterDialog(mActivity);
        // Register opens with request code 1002, so onActivityResult refills the account when it
        // returns RESULT_OK.
        unRegisterDialog.setOnClickRedirectListener(
                () -> RegisterActivity.startAction(mActivity, mInputAccount.getText().toString(), 1002,
                        mVerifyCode));
        unRegisterDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void initInputAccount() {
        // A name passed in the intent is shown unmasked and skips the stored-name and phone-number
        // path.
        if (!StringUtils.isEmpty(mUserName)) {
            mInputAccount.setText(mUserName);
            return;
        }
        mUserName = LocalStore.INSTANCE.getString("user_name");
        // The phone number is read only when nothing is stored; without the permission the request
        // completes later and onRequestPermissionsResult fills the field, so fillPhoneNum below
        // then sees no number yet.
        if (TextUtils.isEmpty(mUserName)) {
            if (hasReadPhoneNumPerms()) {
                Timber.i("permission for read phone num granted.");
                mUserName = readPhoneNum();
            } else {
                Timber.i("permission for read phone num not granted.");
                requestPermissions(REQUEST_PERMISSION_FOR_READ_PHONE_NUM, mPerms);

            }
        }
        fillPhoneNum();
    }

    private void initListener() {
        mGetVerifyCode.setOnClickListener(v -> {
            hideKeyboard(mInputAccount);
            mUserName = mInputAccount.getText().toString();
            // Checks whether characters 3 to 6 are stars, as in a masked value like "138****5678"
            // shown by fillPhoneNum; such text goes through handleInputtedAccount before
            // validation instead of being sent as typed.
            if (mUserName.startsWith("****", 3)) {
                mUserName = handleInputtedAccount(mUserName);
            }
            if (!checkAccount(mUserName, mAccountTip)) {
            } else {
                // The loading indicator shown here is dismissed by the verify-code observer.
                loading(false);
                mLoginViewModel.getVerifyCode(mUserName, 3, AppLanUtil.getAppLan(mActivity));
            }
        });
        mTvPasswordLogin.setOnClickListener(v -> LoginActivity.startAction(mActivity,
                mInputAccount.getText().toString(), 1001));
        mTvUserRegister.setOnClickListener(v -> RegisterActivity.startAction(mActivity,
                mInputAccount.getText().toString(), 1002));
    }

    private void initMvvm() {
        mLoginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        // 获取短信验证码
        mLoginViewModel.getVerifyCodeResponse().observe(this, verifyCodeResponse -> {
            dismissLoading();
            // On 1000 the number-entry panel is replaced by the code panel, the masked target
            // number is shown and the resend countdown starts.
            if (verifyCodeResponse.getCode() == 1000) {
                findViewById(R.id.ll_sms_login).setVisibility(View.GONE);
                findViewById(R.id.ll_get_verify_code).setVisibility(View.VISIBLE);
                TextView verifyCodeSendTo = findViewById(R.id.tip_verify_code_send);
                String codeSendTo =
                        getString(R.string.verify_code_send_to) + "86 " + encryptPhoneNum(mInputAccount.getText().toString());
                // The second format argument is empty, so the text is exactly codeSendTo.
                verifyCodeSendTo.setText(String.format(Locale.ROOT, "%s%s", codeSendTo, ""));
                sendVerifyCodeSuccess();
            } else {
                // Codes that ErrorUtil does not accept produce no toast at all.
                if (!ErrorUtil.INSTANCE.checkError(verifyCodeResponse.getCode())) {
                    return;
                }
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(verifyCodeResponse.getCode()));
            }

        });
        // 登录
        mLoginViewModel.getLoginResponse().observe(this, loginBean -> {
            // "IVM.0" counts as success; mAccount takes mUserName before handleLoginSuccess
            // receives it.
            if (TextUtils.equals(loginBean.getErrorCode(), "IVM.0")) {
                ToastUtils.show(mActivity, getString(R.string.login_success));
                mAccount = mUserName;
                handleLoginSuccess(loginBean, mAccount);
            } else if (TextUtils.equals(loginBean.getErrorCode(), "UMS.10000002")) {
                dismissLoading();
                handleUnRegisterDialog();
            } else {
                handleLoginFailure(loginBean);
                mVerificationCodeInputView.g();
            }
        });
    }

    private void initServerPath() {
        mEtServer = findViewById(R.id.et_server);
        findViewById(R.id.btn_set_server).setOnClickListener(v -> {
            String text = mEtServer.getText().toString();
            // The do/while(false) lets each failed check show one toast and break out. Text must
            // be non-empty, start with "https:" and contain ";"; text equal to the stored URL only
            // reports success and does not restart.
            do {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(mActivity, getString(R.string.set_server_path_tip1));
                    break;
                }

                if (!text.startsWith("https:")) {
                    ToastUtils.show(mActivity, getString(R.string.set_server_path_tip2));
                    break;
                }

                if (!text.contains(";")) {
                    ToastUtils.show(mActivity, getString(R.string.set_server_path_tip3));
                    break;
                }

                if (text.equals(LocalStore.INSTANCE.getString("base_url"))) {
                    ToastUtils.show(mActivity, getString(R.string.set_success));
                    break;
                }

                // The new URL is stored first, then the process is ended so the next launch reads
                // it.
                LocalStore.INSTANCE.putString("base_url", text);
                ToastUtils.show(mActivity, getString(R.string.set_server_path_tip4));
                refreshServerRequest();
            } while (false);
        });
        findViewById(R.id.iv_dropdown).setOnClickListener(v -> showPathPopupWindow());
        // Prefills the field with the stored URL so the panel shows the current server.
        mEtServer.setText(LocalStore.INSTANCE.getString("base_url"));
        buildPathPopupWindow();
        setServer();

    }

    private void buildPathPopupWindow() {
        // Each preset pairs a label with a ";"-separated address list, the same shape the manual
        // entry check requires.
        mServerList.add(new Addr(getString(R.string.set_server_path1),
                "https://203.0.113.1;https://203.0.113.2:443;https://api-a.service.example"));
        mServerList.add(new Addr(getString(R.string.set_server_path2),
                "https://203.0.113.3;http://203.0.113.3:18090;https://api-b.service.example"));
        mServerList.add(new Addr(getString(R.string.set_server_path3),
                "https://203.0.113.4;https://203.0.113.5:443;https://api-c.service.example"));
        mServerList.add(new Addr(getString(R.string.set_server_path4),
                "https://app.service.example;https://203.0.113.6;https://api-d.service.example"));
        mServerList.add(new Addr(getString(R.string.set_server_path5),
                "https://203.0.113.7;https://203.0.113.8;https://api-e.service.example"));
        // initServerPath, called from onCreate, is the only caller, and the window is still null
        // then, so it is built here.
        if (mPathPopupWindow == null || !mPathPopupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_listview_widget, null);
            mPathPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView listView = view.findViewById(R.id.listview);
            // Picking a preset fills the field; if it matches the stored URL the handler returns
            // early and the popup stays open, otherwise it stores the URL, dismisses the popup and
            // schedules the restart.
            AddrPortAdapter adapter = new AddrPortAdapter(mServerList, this, pos -> {
                String path = mServerList.get(pos)
                        .getAddr();
                mEtServer.setText(path);
                if (LocalStore.INSTANCE.getString("base_url")
                        .equals(path)) {
                    return;
                }
                LocalStore.INSTANCE.putString("base_url", path);
                ToastUtils.show(mActivity, getString(R.string.set_server_path_tip4));
                dismissPathPopupWindow();
                refreshServerRequest();
            });
            listView.setAdapter(adapter);
            // Focusable and outside-touchable with a background drawable, so a tap outside the
            // list closes the popup.
            mPathPopupWindow.setFocusable(true);
            mPathPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mPathPopupWindow.setOutsideTouchable(true);
            mPathPopupWindow.setOnDismissListener(() -> dismissPathPopupWindow());
        }
    }

    private void initTextWatcher() {
        mInputAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the tip on each edit matters because checkButtonEnabled needs an empty
                // tip, so the button can come back after a validation error.
                mAccountTip.setText(getString(R.string.empty));
                mUserName = mInputAccount.getText().toString();
                checkButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initVerifyCodeView() {
        mVerificationCodeInputView = findViewById(R.id.vciv_code);
        mVerificationCodeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {
                //输入中
            }

            @Override
            public void onComplete(String code) {
                // Login uses mUserName, not a fresh read of the field, with "MESSAGE" and the app
                // version name.
                mVerifyCode = code;
                loading(false);
                mLoginViewModel.doLogin(mUserName, code, "MESSAGE", APKVersionCodeUtils
                        .getVersionName(mActivity));
            }
        });

        // Resend asks for a new code for mUserName with the language read once here; its response
        // goes through the same observer, which restarts the countdown on success.
        mTvReacquire = $(R.id.btn_verify_code_re);
        String appLan = AppLanUtil.getAppLan(this);
        mTvReacquire.setOnClickListener(v -> {
            mVerificationCodeInputView.g();
            mLoginViewModel.getVerifyCode(mUserName, 3, appLan);
        });
    }

    private void initView() {
        setContentView(R.layout.activity_verify_code_login);
        TextView mWelcome = $(R.id.tv_welcome);
        mWelcome.setText(R.string.sms_verify_login);
        getTopBarView().setVisibility(View.GONE);
        // The cancel view is the only view routed to onClick, which goes back.
        findViewById(R.id.login_cancel).setOnClickListener(this);
        mInputAccount = $(R.id.et_input_account);
        mInputAccount.setOnFocusChangeListener(this);
        mCleanAccount = $(R.id.iv_clean_account);
        mAccountTip = $(R.id.verify_account_tip);
        mGetVerifyCode = $(R.id.btn_get_verify_code);
        mTvPasswordLogin = $(R.id.tv_password_login);
        mTvUserRegister = $(R.id.tv_user_register);

        // Empties both the field and mUserName, then rechecks the button so it is disabled again.
        mCleanAccount.setOnClickListener(v -> {
            mInputAccount.setText("");
            mUserName = "";
            checkButtonEnabled();
        });

        initVerifyCodeView();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When opened from the finger page, back goes to MainActivity rather than to whatever
        // screen lies below.
        if (mIsFromFingerPage) {
            MainActivity.start(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 检查手机号是否正确
     *
     * @param account 手机号
     * @param tip     提示文本
     * @return 手机号是否正确
     */
    @Override
    public boolean checkAccount(String account, TextView tip) {
        // Empty input and non-matching numbers each set their own tip and return false; on success
        // the tip is left as it is.
        if (TextUtils.isEmpty(account)) {
            tip.setText(getString(R.string.input_phone));
            return false;
        } else {
            if (!RegularUtil.isMobileForPeople(account)) {
                tip.setText(getString(R.string.input_correct_phone));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mCleanAccount.setVisibility(View.VISIBLE);
            checkButtonEnabled();
        } else {
            mCleanAccount.setVisibility(View.GONE);
        }
    }

    final void checkButtonEnabled() {
        // The button is enabled only for exactly 11 characters and no pending tip; a 10-digit
        // entry keeps it disabled.
        boolean phoneEnable = !TextUtils.isEmpty(mInputAccount.getText()) &&
                mInputAccount.getText().toString().length() == 11 && TextUtils.isEmpty(mAccountTip.getText());
        mGetVerifyCode.setEnabled(phoneEnable);
    }

    private void fillPhoneNum() {
        // Mobile numbers are masked by encryptPhoneNum, emails by starring the local part after
        // its first three characters, and anything else leaves the field untouched.
        if (RegularUtil.isMobile(mUserName)) {
            mInputAccount.setText(encryptPhoneNum(mUserName));
        } else if (RegularUtil.isEmail(mUserName)) {
            int index = mUserName.indexOf("@");
            String fillNum;
            if (index > 3) {
                StringBuilder star = new StringBuilder();
                for (int i = 0; i < index - 3; i++) {
                    star.append("*");
                }
                fillNum = mUserName.substring(0, 3) + star.toString() + mUserName.substring(index);
            } else {
                fillNum = "***" + mUserName.substring(index);
            }
            mInputAccount.setText(fillNum);
        }
    }

    @Override
    public void onHandler(int msgWhat, int arg1, int arg2, Object obj) {
        // WHAT_GET_VERIFY_CODE drives the resend countdown. Each tick shows mSeconds, decrements it and schedules
        // the next tick 1 s later. With mSeconds at 60 the label counts 60..1, and on the tick
        // that finds 0 the button is enabled again and mSeconds resets to 60 for the next send.
        if (msgWhat == AppConsts.WHAT_GET_VERIFY_CODE) {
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

    private void refreshServerRequest() {
        // The 2000 ms delay lets the toast appear before the process ends.
        mHandler.postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 2000);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code reads and masks the phone number; every other result
        // is just logged.
        if (requestCode == REQUEST_PERMISSION_FOR_READ_PHONE_NUM && hasReadPhoneNumPerms()) {
            Timber.i("permission for read phone num granted.");
            mUserName = readPhoneNum();
            fillPhoneNum();
        } else {
            Timber.i("permission for read phone num not granted.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting focus on each resume fires onFocusChange, which shows the clear icon and
        // rechecks the button.
        mInputAccount.requestFocus();
    }

    private void sendVerifyCodeSuccess() {
        // Removing pending ticks before sending a new one keeps a single countdown chain, so
        // mSeconds drops by one per second rather than once per chain.
        handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
        handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
        ToastUtils.show(mActivity, R.string.verify_code_sent_successfully);
    }

    /**
     * Starts this screen with no extras, so the account comes from LocalStore or the phone.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, VerifyCodeLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the name shown unmasked by initInputAccount and the flag read by onBackPressed.
     */
    public static void startAction(Context context, String userName, boolean isFromFingerPage) {
        Intent intent = new Intent(context, VerifyCodeLoginActivity.class);
        intent.putExtra("user_name", userName);
        intent.putExtra("from_finger_page", isFromFingerPage);
        context.startActivity(intent);
    }

    /**
     * Clears the activity stack via ActivityManager, opens LoginActivity (not this class) with the
     * alarm extras, then finishes whatever ActivityManager reports as current.
     */
    public static void startWithPush(Activity activity, String alarmId, String alarmType, String deviceName,
                                     String alarmTime) {
        ActivityManager.getInstance().popAllActivity(true, activity, false);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("alarm_id", alarmId);
        intent.putExtra("alarm_type", alarmType);
        intent.putExtra("alarm_device_name", deviceName);
        intent.putExtra("alarm_time", alarmTime);
        activity.startActivity(intent);
        ActivityManager.getInstance()
                .currentActivity()
                .finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        // Both the password-login (1001) and register (1002) screens return a user name that
        // refills the field with the cursor at the end.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            mUserName = data.getStringExtra("user_name");
            mInputAccount.setText(mUserName);
            mInputAccount.setSelection(mUserName.length());
        }
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            mUserName = data.getStringExtra("user_name");
            mInputAccount.setText(mUserName);
            mInputAccount.setSelection(mUserName.length());
        }
    }

    private void showPathPopupWindow() {
        // Toggles the popup: shown below the server field when hidden, dismissed when showing.
        if (mPathPopupWindow != null && !mPathPopupWindow.isShowing()) {
            mPathPopupWindow.showAsDropDown(mEtServer);
        } else if (mPathPopupWindow != null && mPathPopupWindow.isShowing()) {
            dismissPathPopupWindow();
        }
    }

    private void dismissPathPopupWindow() {
        mPathPopupWindow.dismiss();
    }

    private void setServer() {
        RelativeLayout serverSetting = findViewById(R.id.server_setting);
        // The server panel is visible only in debug builds.
        if (AppUtils.isDebug()) {
            serverSetting.setVisibility(View.VISIBLE);
        } else {
            serverSetting.setVisibility(View.GONE);
        }
    }
}
