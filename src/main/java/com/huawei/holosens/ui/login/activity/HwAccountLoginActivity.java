/*
 * Runs the HUAWEI ID sign-in and the account login that follows it. onCreate registers
 * authLoginObserver and starts sign-in right away. The sign-in result reaches
 * handleHuaweiIdResult, which routes on a returned retValue string or calls one of the view
 * model's login calls. Successful responses go to handleLoginResult, which opens a migration page,
 * saves the session and fetches account info, or shows a verify-code screen; failures go to
 * handleLoginError. The static helpers at the bottom check the network, show an agreement dialog,
 * clear the old session and launch this activity, passing the FINISH_DIRECTLY_IF_FAIL flag.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.common.EmptyActionSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.model.login.Enterprise;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.utils.VerifyCodeDownCount;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoginAgreeDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.NotificationUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.hwidauth.api.ApiStatusResult;
import com.huawei.hwidauth.api.AuthHuaweiId;
import com.huawei.hwidauth.api.DeviceUtil;
import com.huawei.hwidauth.api.HuaweiIdAuthManager;
import com.huawei.hwidauth.api.HuaweiIdAuthParamsHelper;

import java.util.List;
import java.util.Objects;

import rx.functions.Action1;

import timber.log.Timber;

public class HwAccountLoginActivity extends LoginBaseActivity {
    /**
     * onActivityResult sends results with this request code to handleHuaweiIdResult;
     * signInWithHuaweiId uses it when it starts the sign-in intent.
     */
    private static final int REQUEST_HUAWEI_ID_SIGN_IN = 8888;

    /**
     * Both LiveData streams observed here come from this view model: authLoginLiveData from the
     * three login calls, and accountInfoLiveData from fetchAccountInfo.
     */
    private HwAccountViewModel hwAccountViewModel;

    /**
     * This field and the next three are only assigned in initViews, so they are null until
     * setupLoginLayout has run.
     */
    private TextView newDeviceLoginHint;

    private TextView verifyCodeButton;

    private EditText verifyCodeInput;

    private Button submitButton;

    /**
     * Created in initInputAndViewModel; its verify-code response is observed and passed to
     * onVerifyCodeSent.
     */
    private LoginViewModel loginViewModel;

    /**
     * Set in the branch of handleHuaweiIdResult that calls loginWithTicket; the submit button
     * reuses it with the typed code as the second argument.
     */
    private String accountName;

    /**
     * Account from a successful login response; it keys the VerifyCodeDownCount countdown and
     * supplies the masked hint text.
     */
    private String loginAccount;

    /**
     * True after the submit button sends a login and false after the automatic ticket login; in
     * handleLoginError's last branch, true keeps the user on the page instead of going back.
     */
    private boolean submitted;

    /**
     * Taken from the sign-in result in the auth-code branch and passed to MigrateWebViewActivity.
     */
    private String huaweiIdUserId;

    /**
     * Last successful login response. A migration that returns RESULT_OK logs in again with its
     * user id, and a cancelled migration clears it.
     */
    private AuthLoginBean authLoginBean;

    /**
     * Read from the intent extra, default true. On a failed sign-in, true finishes the activity
     * and false opens MainActivity on tab 4; the value is also passed on whenever loginAndFinish
     * restarts the flow.
     */
    private boolean finishDirectlyIfFail;

    /**
     * Passing true makes signInWithHuaweiId skip its hw_id_init guard, so every creation starts a
     * sign-in.
     */
    private void autoSignIn() {
        signInWithHuaweiId(this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("result code : %s, requestCode : %s", resultCode, requestCode);
        if (REQUEST_HUAWEI_ID_SIGN_IN == requestCode) {
            handleHuaweiIdResult(resultCode, data);
        } else if (requestCode == 2054) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("Tobin 成功找回密码");
            }
            loginAndFinish(HwAccountLoginActivity.this, finishDirectlyIfFail);
        } else if (requestCode == 1111) {
            if (resultCode == RESULT_CANCELED) {
                Timber.d("Tobin 迁移失败");
                authLoginBean = null;
                loginAndFinish(HwAccountLoginActivity.this, finishDirectlyIfFail);
            } else if (resultCode == RESULT_OK) {
                Timber.d("Tobin 迁移成功");
                showLoading(false);
                // authLoginBean was set in handleLoginResult just before the migration page
                // opened; the response to this call arrives through authLoginObserver.
                hwAccountViewModel.loginWithUserId(authLoginBean.getUserId());
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_CANCELED) {
                loginAndFinish(HwAccountLoginActivity.this, finishDirectlyIfFail);
                return;
            } else if (resultCode == RESULT_OK) {
                if (data == null) {
                    onBackPressed();
                    return;
                }
                String userAccount = data.getStringExtra("user_name");
                VerifyCodeLoginActivity.startAction(activity, userAccount, false);
            }
            onBackPressed();
        }
    }

    /**
     * Result code 8 carries a retValue extra that picks a follow-up screen. Any other result code
     * is read as a sign-in task whose account decides between a ticket login and an auth-code
     * login.
     */
    private void handleHuaweiIdResult(int resultCode, Intent data) {
        if (resultCode == 8) {
            // With result code 8 and no data, no branch runs and the activity stays open.
            if (data != null) {
                String retValue;
                // Any Throwable while reading the extra finishes the activity.
                try {
                    retValue = data.getStringExtra("retValue");
                    Timber.d("Tobin RetValue : %s", retValue);
                } catch (Throwable e) {
                    finish();
                    return;
                }
                // Objects.equals also handles a null retValue, which matches none of the four
                // strings and ends in finish().
                if (Objects.equals(retValue, "login")) {
                    VerifyCodeLoginActivity.startAction(HwAccountLoginActivity.this);
                    onBackPressed();
                } else if (Objects.equals(retValue, "find holo account pwd")) {
                    // The empty user_name opens the password page without a prefilled account; its
                    // result comes back as 2054.
                    startActivityForResult(new Intent(HwAccountLoginActivity.this, FindPasswordActivity.class).putExtra("user_name", ""), 2054);
                } else if (Objects.equals(retValue, "relogin")) {
                    loginAndFinish(HwAccountLoginActivity.this, finishDirectlyIfFail);
                } else if (Objects.equals(retValue, "holo_register")) {
                    // Registration reports back through request code 1002 in onActivityResult.
                    RegisterActivity.startAction(HwAccountLoginActivity.this, "", 1002);
                } else {
                    finish();
                }
            }
        } else {
            Task<AuthHuaweiId> task = HuaweiIdAuthManager.d(data);
            // If task.k() is false, the logging and exit at the bottom run instead of a login
            // call.
            if (task.k()) {
                AuthHuaweiId huaweiAccount = task.h();
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("登录成功\t");
                // A missing account leaves the same way as a failed sign-in: finish, or
                // MainActivity tab 4 when finishDirectlyIfFail is false.
                if (huaweiAccount == null) {
                    Timber.d("huaweiAccount is null");
                    if (finishDirectlyIfFail) {
                        finish();
                    } else {
                        MainActivity.startWithTab(HwAccountLoginActivity.this, 4);
                    }
                    return;
                }
                if (huaweiAccount.d()) {
                    // 业务老账号通过HUAWEI ID登录
                    infoBuilder.append("\nTobin 登录的是业务老账号");
                    accountName = huaweiAccount.f();
                    // Cleared so that a generic failure of this automatic call goes back rather
                    // than leaving the verify-code page open.
                    submitted = false;
                    showLoading(false);
                    // The empty second argument means no verify code has been typed yet; the
                    // submit button repeats this call with the entered code.
                    hwAccountViewModel.loginWithTicket(accountName, "");
                } else {
                    infoBuilder.append("\nTobin 登录的是HUAWEI ID");
                    // Kept for the migration page, which handleLoginResult may open after this
                    // login succeeds.
                    huaweiIdUserId = huaweiAccount.e();
                    showLoading(false);
                    hwAccountViewModel.loginWithAuthCode(huaweiAccount.c(), huaweiAccount.e());
                }
                Timber.d(infoBuilder.toString());
            } else {
                // The cast result can be null, which is only logged before the same exit runs.
                ApiStatusResult apiStatusResult = (ApiStatusResult) task.g();
                if (apiStatusResult != null) {
                    Timber.d("业务自己传入url进行登录，登录失败 statusCode = " + apiStatusResult.b()
                            + " &statusMessage = " + apiStatusResult.c());
                    // Status 6 is only logged; any other status also shows its message as a toast.
                    if (apiStatusResult.b() != 6) {
                        ToastUtils.show(HwAccountLoginActivity.this, apiStatusResult.c());
                    }
                } else {
                    Timber.d("业务自己传入url进行登录 apiStatusResult == null");
                }
                Timber.d("登录失败或取消");
                if (finishDirectlyIfFail) {
                    finish();
                } else {
                    MainActivity.startWithTab(HwAccountLoginActivity.this, 4);
                }
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Setting submitted first means a generic error keeps this page open so the code can be
        // retyped.
        if (id == R.id.btn_submit) {
            submitted = true;
            showLoading(false);
            hwAccountViewModel.loginWithTicket(accountName, verifyCodeInput.getText().toString());
        } else if (id == R.id.btn_verify_code) {
            // If the countdown for this account and type 3 is still running, no new code is
            // requested: the hint is restored and the tick chain restarted to show the remaining
            // seconds. Otherwise a code is requested and the loading shown here is dismissed at
            // the start of onVerifyCodeSent.
            if (VerifyCodeDownCount.INSTANCE.getRemainingSeconds(loginAccount, 3) > 0) {
                newDeviceLoginHint.setText(StringUtils.getString(R.string.verify_code_sent_to_account, getMaskedAccount()));
                // Removing pending ticks first keeps a single once-per-second chain of WHAT_GET_VERIFY_CODE
                // messages.
                handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
                handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
            } else {
                showLoading(false);
                getVerifyCode(loginAccount, 3);
            }
        } else if (id == R.id.login_cancel) {
            onBackPressed();
        } else {
            Timber.d("unknown condition");
        }
    }

    private String getMaskedAccount() {
        // Keeps the first three characters and everything from index 7, e.g. "12345678901" becomes
        // "123****8901". A non-empty account shorter than 7 characters keeps at most its first
        // three characters.
        return TextUtils.isEmpty(loginAccount) ? "" : loginAccount.substring(0, Math.min(3, loginAccount.length())) + "****" + loginAccount.substring(Math.min(7, loginAccount.length()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view is not set here; the verify-code layout is only set later in
        // setupLoginLayout.
        setupWindow();
        super.onCreate(savedInstanceState);
        hwAccountViewModel = new ViewModelProvider(this, new HwAccountModelFactory()).get(HwAccountViewModel.class);
        // Registered before autoSignIn so that any login response reaches handleLoginResult or
        // handleLoginError.
        hwAccountViewModel.authLoginLiveData.observe(this, authLoginObserver);
        finishDirectlyIfFail = getIntent().getBooleanExtra("FINISH_DIRECTLY_IF_FAIL", true);
        autoSignIn();
    }

    /**
     * Only called from handleLoginResult. The views, the verify-code observer and the WHAT_GET_VERIFY_CODE ticks
     * all exist only after this runs.
     */
    private void setupLoginLayout() {
        setContentView(R.layout.activity_new_device_login);
        // initViews must run first because initInputAndViewModel attaches a listener to
        // verifyCodeInput and changes submitButton, both found there.
        initViews();
        initInputAndViewModel();
    }

    private void initViews() {
        // The layout has its own login_cancel button, which leads to onBackPressed in onClick.
        getTitleBar().setVisibility(View.GONE);
        newDeviceLoginHint = findViewById(R.id.tv_new_device_login_hint);
        verifyCodeButton = findViewById(R.id.btn_verify_code);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        submitButton = findViewById(R.id.btn_submit);
        // All three buttons share onClick, which tells them apart by view id.
        findViewById(R.id.login_cancel).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_verify_code).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == AppConsts.WHAT_GET_VERIFY_CODE) {
            long downTimer = VerifyCodeDownCount.INSTANCE.getRemainingSeconds(loginAccount, 3);
            verifyCodeButton.setEnabled(downTimer <= 0);
            if (downTimer <= 0) {
                verifyCodeButton.setTextColor(getResources().getColor(R.color.blue_4, activity.getTheme()));
                verifyCodeButton.setText(getString(R.string.get_verify_code_re));
            } else {
                verifyCodeButton.setTextColor(getResources().getColor(R.color.edit_line, activity.getTheme()));
                verifyCodeButton.setText(getString(R.string.try_again, downTimer));
                handler.sendEmptyMessageDelayed(AppConsts.WHAT_GET_VERIFY_CODE, 1000);
            }
        }
    }

    private void initInputAndViewModel() {
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, including a space, enables submit; an empty field disables it and
                // greys the text.
                submitButton.setEnabled(s.toString().length() > 0);
                submitButton.setTextColor(s.toString().length() > 0 ? getColor(R.color.white) : getColor(R.color.black_25));
            }
        });
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        // Each verify-code response is handled by onVerifyCodeSent.
        loginViewModel.getVerifyCodeResponse().observe(this, this::onVerifyCodeSent);
    }

    /**
     * Code 21039: too many codes were requested for this account; the server's message is shown.
     */
    private void handleVerifyCodeLimit() {
        ToastUtils.show(activity, ErrorUtil.INSTANCE.getErrorMsg(21039));
    }

    /**
     * On success, pending ticks are removed before the countdown starts so only one tick chain
     * runs; the immediate tick then shows the first remaining value. Code 21039 has its own toast,
     * and every other failure shows the response error with an unknown-error text.
     */
    public void onVerifyCodeSent(ResponseData<Bean> responseData) {
        dismissLoading();
        if (responseData.isSuccess()) {
            handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
            newDeviceLoginHint.setText(StringUtils.getString(R.string.verify_code_sent_to_account, getMaskedAccount()));
            VerifyCodeDownCount.INSTANCE.start(loginAccount, 3);
            handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
        } else if (responseData.getCode() == 21039) {
            handleVerifyCodeLimit();
        } else {
            String error = ResUtils.getString(R.string.unknown_error);
            showErrorToast(responseData, error);
        }
    }

    /**
     * Receives the result of every login call here: ticket, auth code, and user id after
     * migration. dismissLoadingAndRun closes the spinner opened before each call and then
     * dispatches by success.
     */
    private final Observer<ResponseData<AuthLoginBean>> authLoginObserver = new Observer<ResponseData<AuthLoginBean>>() {
        private void dispatchResult(ResponseData<AuthLoginBean> responseData) {
            if (responseData.isSuccess()) {
                handleLoginResult(responseData);
            } else {
                handleLoginError(responseData);
            }
        }

        @Override
        public void onChanged(ResponseData<AuthLoginBean> responseData) {
            HwAccountLoginActivity.this.dismissLoadingAndRun(() -> dispatchResult(responseData));
        }
    };

    private void handleLoginError(ResponseData<AuthLoginBean> responseData) {
        // Both codes show a single-button dialog with their own detail text; however it is
        // dismissed, onDismiss restarts the login flow.
        if ("IVM.10028022".equals(responseData.getErrorCode()) || "IVM.10028021".equals(responseData.getErrorCode())) {
            String message;
            if ("IVM.10028021".equals(responseData.getErrorCode())) {
                message = ResUtils.getString(R.string.login_not_allow_to_login_detail2);
            } else {
                message = "IVM.10028022".equals(responseData.getErrorCode()) ? ResUtils.getString(R.string.login_not_allow_to_login_detail) : "";
            }
            TipDialog tipDialog = new TipDialog(activity);
            tipDialog.setTitleText(getResources().getString(R.string.login_not_allow_to_login))
                    .setContentText(message).setSingle(true).setPositiveText(getString(R.string.I_know))
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                        }
                    });
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    loginAndFinish(HwAccountLoginActivity.this, finishDirectlyIfFail);
                }
            });
            // A cancel dismisses the dialog too, so onDismiss alone restarts the login once.
            tipDialog.show();
        } else if ("UMS.10000015".equals(responseData.getErrorCode())) {
            ToastUtils.show(activity, ResUtils.getString(R.string.error_IVM_10028010));
            onBackPressed();
        } else if ("IVM.10028017".equals(responseData.getErrorCode()) || "IVM.10028019".equals(responseData.getErrorCode())) {
            showErrorToast(responseData, ResUtils.getString(R.string.page_timeout));
            loginAndFinish(activity, finishDirectlyIfFail);
        } else if ("IVM.20000003".equals(responseData.getErrorCode())) {
            ToastUtils.show(activity, ResUtils.getString(R.string.error_21007));
        } else {
            // Fallback for all other codes: after a submit the page stays for another attempt,
            // otherwise the user is sent back.
            showErrorToast(responseData, ResUtils.getString(R.string.load_failed));
            if (submitted) {
                return;
            }
            onBackPressed();
        }
    }

    /**
     * Has three outcomes: the migration page with request code 1111, saving the session when the
     * response has no account, or the verify-code screen when it has one.
     */
    private void handleLoginResult(ResponseData<AuthLoginBean> responseData) {
        authLoginBean = responseData.getData();
        if (authLoginBean.canMigrate()) {
            // 跳转迁移页面
            Timber.d("Tobin 可以迁移");
            MigrateWebViewActivity.startMigrateActivity(this, huaweiIdUserId, authLoginBean.getToken(), authLoginBean.getUserId(), 1111);
        } else {
            // 已经迁移过，或者是好望账号，直接登录
            Timber.d("Tobin 已经迁移或者是好望账号，直接登录");
            if (TextUtils.isEmpty(authLoginBean.getAccount())) {
                saveLoginAndFetchAccount(authLoginBean);
            } else {
                // Set before setupLoginLayout because the hint and the countdown on that screen
                // read it.
                loginAccount = authLoginBean.getAccount();
                setupLoginLayout();
            }
        }
    }

    /**
     * Stores the tokens, expiry values and push address from the response in LocalStore, then
     * fetches account info once the message clean-up call emits. The enterprise list is captured
     * by the observer and handed to handleAccountInfo.
     */
    private void saveLoginAndFetchAccount(AuthLoginBean authLoginBean) {
        LocalStore.INSTANCE.putInt("finger_check_count", 4);
        LocalStore.INSTANCE.putString("user_id", authLoginBean.getUserId());
        LocalStore.INSTANCE.putBoolean("logout", false);
        LocalStore.INSTANCE.saveToken(authLoginBean.getToken());
        LocalStore.INSTANCE.putString("tiken", authLoginBean.getRefreshToken());
        LocalStore.INSTANCE.putString("account_type", authLoginBean.getAccountType());
        LocalStore.INSTANCE.putInt("token_expire_time", authLoginBean.getTokenExpirationTime());
        LocalStore.INSTANCE.putInt("tiken_expire_time", authLoginBean.getRefreshTokenExpirationTime());
        // Saved in milliseconds next to the expiry values from the response.
        LocalStore.INSTANCE.putLong("token_time", System.currentTimeMillis());
        // 推送
        LocalStore.INSTANCE.putString("push_url", authLoginBean.getNewSelfPushElbUrl());
        List<Enterprise> enterprises = authLoginBean.getEnterprises();
        // In the personal edition the list is emptied, so the check below saves "-1" and
        // handleAccountInfo later goes straight to MainActivity.
        if (AppUtils.isPersonalEdition() && enterprises != null) {
            enterprises.clear();
        }
        // A null or empty list also saves "-1" as the current enterprise.
        if (ArrayUtil.isEmpty(enterprises)) {
            LocalStore.INSTANCE.saveCurrentEnterprise("-1");
        }
        showLoading(false);
        hwAccountViewModel.accountInfoLiveData.observe(this, new Observer<ResponseData<AccountInfoBean>>() {
            private void dispatchResult(ResponseData<AccountInfoBean> responseData) {
                handleAccountInfo(responseData, enterprises);
            }

            @Override
            public void onChanged(ResponseData<AccountInfoBean> responseData) {
                HwAccountLoginActivity.this.dismissLoadingAndRun(() -> dispatchResult(responseData));
            }
        });
        // Account info is only fetched after the message clean-up call emits a result.
        MockService.requestMsgCleanUp().subscribe(new CatchErrorSubscriber<ResponseData>() {
            @Override
            public void onNext(ResponseData responseData) {
                loadUserInfo();
            }
        });
        Api.Imp.reset();
    }

    private void loadUserInfo() {
        // Reads the user_id that saveLoginAndFetchAccount has just written.
        hwAccountViewModel.fetchAccountInfo(LocalStore.INSTANCE.getString("user_id"));
    }

    /**
     * Stores the account, checks the saved enterprise against the list and picks the next screen.
     * For example, in the enterprise edition a saved "E1" with the list ["E2"] is reset to "-1",
     * and the non-empty list opens ChooseEnterpriseActivity; a saved "E2" is found and leads to
     * MainActivity.
     */
    private void handleAccountInfo(ResponseData<AccountInfoBean> responseData, List<Enterprise> enterprises) {
        if (responseData.isSuccess()) {
            AccountInfoBean accountInfo = responseData.getData();
            // A success without data is treated as a load failure and goes back.
            if (accountInfo == null) {
                showErrorToast(responseData, ResUtils.getString(R.string.load_failed));
                onBackPressed();
                return;
            }
            LocalStore.INSTANCE.putString("user_id", accountInfo.getUserId());
            LocalStore.INSTANCE.putBoolean("logout", false);
            LocalStore.INSTANCE.putString("user_name", accountInfo.getAccount());
            LocalStore.INSTANCE.putString("account_info", new Gson().toJson(accountInfo));

            String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");
            // In other editions the saved value is kept even if it is not in the list.
            if (AppUtils.isEnterpriseEdition()) {
                // 已保存的企业不在列表中时重置为默认
                boolean found = false;
                if (enterprises != null) {
                    for (Enterprise enterprise : enterprises) {
                        if (enterprise != null && TextUtils.equals(enterpriseId, enterprise.getEnterpriseId())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    LocalStore.INSTANCE.saveCurrentEnterprise("-1");
                    enterpriseId = "-1";
                }
            }
            // The chooser only opens when there are enterprises and none is selected; an empty or
            // null id counts as not selected.
            if (enterprises != null && enterprises.size() > 0
                    && (StringUtils.isEmpty(enterpriseId) || "-1".equals(enterpriseId))) {
                // This activity finishes right after starting the chooser.
                startActivityForResult(new Intent(HwAccountLoginActivity.this, ChooseEnterpriseActivity.class).putExtra("switch_from", getString(R.string.login)), 1001);
                finish();
            } else {
                MainActivity.start(HwAccountLoginActivity.this);
            }
        } else {
            // A failed fetch shows its error if needed and goes back.
            showErrorToastIfNeed(responseData);
            onBackPressed();
        }
    }

    /**
     * Entry chain: startLoginDefault passes finishDirectlyIfFail true, startLoginWithFlag passes
     * isFinish false, and startLoginWithOptions always asks for the agreement dialog.
     */
    public static void startLoginDefault(Activity activity) {
        startLoginWithFlag(activity, true);
    }

    public static void startLoginWithFlag(Activity activity, boolean finishDirectlyIfFail) {
        startLoginWithOptions(activity, finishDirectlyIfFail, false);
    }

    public static void startLoginWithOptions(Activity activity, boolean finishDirectlyIfFail, boolean isFinish) {
        startLoginFlow(activity, finishDirectlyIfFail, isFinish, true);
    }

    /**
     * isFinish true skips the check for this activity already being on top. The caller is finished
     * at once, while the new instance only starts if the dialog returns "positive".
     */
    public static void loginAndFinish(Activity activity, boolean finishDirectlyIfFail) {
        startLoginWithOptions(activity, finishDirectlyIfFail, true);
        activity.finish();
    }

    /**
     * Without a network connection only a toast is shown. If hasAgreedToAgreement is false the
     * activity is launched directly; if true a non-cancelable agreement dialog comes first. Its
     * only caller here passes true.
     */
    public static void startLoginFlow(Activity activity, boolean finishDirectlyIfFail, boolean isFinish, boolean hasAgreedToAgreement) {
        if (!NetWorkUtil.isConnected()) {
            ToastUtils.show(activity, ResUtils.getString(R.string.network_invalid));
            return;
        }
        if (!hasAgreedToAgreement) {
            launchLoginActivity(activity, isFinish, finishDirectlyIfFail);
            return;
        }
        LoginAgreeDialog agreeDialog = new LoginAgreeDialog(activity);
        agreeDialog.setCancelable(false);
        agreeDialog.setOnActionListener(new Action1<String>() {
            @Override
            public void call(String action) {
                agreeDialog.dismiss();
                // Any other action just closes the dialog, and no login starts.
                if ("positive".equals(action)) {
                    launchLoginActivity(activity, isFinish, finishDirectlyIfFail);
                }
            }
        });
        agreeDialog.show();
    }

    private static void launchLoginActivity(Activity activity, boolean isFinish, boolean finishDirectlyIfFail) {
        // For a normal start, a login page already on top blocks a second one and shows a retry
        // hint instead.
        if (!isFinish && ActivityManager.getInstance().getTopActivity() instanceof HwAccountLoginActivity) {
            ToastUtils.showRes(activity, R.string.retry_again_later);
            return;
        }
        // The old session is cleared before the intent is built, so the new instance starts with
        // an empty LocalStore.
        clearLoginSession(activity);
        Intent intent = new Intent(activity, HwAccountLoginActivity.class);
        intent.putExtra("FINISH_DIRECTLY_IF_FAIL", finishDirectlyIfFail);
        activity.startActivity(intent);
    }

    private static void clearLoginSession(Activity activity) {
        HuaweiIdAuthManager.a(activity).signOut();
        DownloadService.stopAction(App.getContext());
        DownloadTaskWrap.INSTANCE.clear();
        NotificationUtils.INSTANCE.cancelAll(App.getContext());
        // LocalStore.clear also removes hw_id_init, so the next sign-in runs without its guard.
        LocalStore.INSTANCE.clear();
        // The logout call's result is ignored through EmptyActionSubscriber.
        Api.Imp.logout().subscribe(new EmptyActionSubscriber());
    }

    private static void signInWithHuaweiId(Activity activity, boolean isRefreshAuthCode) {
        // It returns early only when hw_id_init is already set and no refresh is asked for;
        // autoSignIn always asks for one.
        if (LocalStore.INSTANCE.getBoolean("hw_id_init", false) && !isRefreshAuthCode) {
            return;
        }
        LocalStore.INSTANCE.putBoolean("hw_id_init", true);
        // An empty stored device id becomes "unknown" before it is passed to DeviceUtil.a.
        String deviceId = TextUtils.isEmpty(LocalStore.INSTANCE.getString("event_track_device_id"))
                ? "unknown" : LocalStore.INSTANCE.getString("event_track_device_id");
        String businessReturnURL;
        // The edition decides which login type the return address carries: person or enterprise.
        if (AppUtils.isPersonalEdition()) {
            businessReturnURL = "https://api.service.example" + "/v1/operation/html?type=HMS-PERSON-LOGIN";
        } else {
            businessReturnURL = "https://api.service.example" + "/v1/operation/html?type=HMS-ENTERPRISE-LOGIN";
        }
        // The sign-in intent is started for a result, which comes back through onActivityResult
        // with REQUEST_HUAWEI_ID_SIGN_IN.
        activity.startActivityForResult(HuaweiIdAuthManager.b(activity, new HuaweiIdAuthParamsHelper()
                .e(1)
                .h(businessReturnURL)
                .f("https://portal.service.example/portal/login")
                .g(new String[]{"https://www.huawei.com/auth/account/base.profile"})
                .c("{}")
                .b(DeviceUtil.a(deviceId, null, null, null))
                .d("YOUR_APP_ID")
                .a()).getSignInIntent(), REQUEST_HUAWEI_ID_SIGN_IN);
    }
}
