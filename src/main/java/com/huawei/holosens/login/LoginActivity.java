/*
 * Runs the account login screen: it validates the phone-or-email account, gates the login button
 * on the field contents, and can ask for an SMS verification code, timing the resend with a
 * handler countdown. A successful login leads to a chain of calls. doLogin stores the tokens,
 * requestAccountInfo picks the current enterprise, getInviteList fetches pending invitations, and
 * jumpEnterprise opens the next screen. The loading indicator shown in doLogin stays up until one
 * of these steps ends the chain. The server path is shared through Consts.serverPath and the
 * preferences, and it can be edited in a text field or picked from a resource-backed dropdown.
 */
package com.huawei.holosens.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holobase.Consts;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.EnterpriseInviteBean;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.APKVersionCodeUtils;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.bean.Addr;
import com.huawei.holosens.ui.login.bean.AddrPortAdapter;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloTextInputLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity implements HoloTextInputLayout.TextAfterWatcher {

    /**
     * Message id for the countdown ticks; it is removed before each new countdown so that two tick
     * chains never run at once.
     */
    private static final int WHAT_GET_VERIFY_CODE_COUNTDOWN = 8235;
    /**
     * Request code for the password recovery screen, matched in onActivityResult.
     */
    private static final int FIND_PASSWORD = 1000;
    private HoloTextInputLayout mInputAccount;
    private HoloTextInputLayout mInputPassword;
    private HoloTextInputLayout mInputVerifyCode;
    private RelativeLayout mLayoutVerify;
    private TextView mBtnGetCode;

    /**
     * Seconds left before a new code can be requested; the value 60 means no countdown is running,
     * which afterTextChanged relies on.
     */
    private int mSeconds = 60;
    private CheckBox mRemember;

    private CheckBox mAutoLogin;
    private PopupWindow mAddrPopupWindow;
    private AddrPortAdapter mAddrAdapter;
    private List<Addr> mAddrList = new ArrayList<Addr>();
    /**
     * Server address field, also used as the anchor for the address dropdown.
     */
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getTopBarView().setTitle(R.string.login);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(-1, -1, -1, this);
        // The returned flag is not stored anywhere.
        getIntent().getBooleanExtra("logout",false);
        ((TextView) findViewById(R.id.tv_welcome)).setText(getString(R.string.welcome_message, getString(R.string.come)));

        mRemember = $(R.id.cb_remember_password);
        mAutoLogin = $(R.id.cb_auto_login);
        mInputAccount = $(R.id.input_account);
        mInputPassword = $(R.id.input_password);
        mInputVerifyCode = $(R.id.input_verify);
        // Limits the verification code to six characters and brings up a numeric keyboard.
        mInputVerifyCode.setMaxLength(6);
        mInputVerifyCode.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mLayoutVerify =  $(R.id.layout_verify);
        mBtnGetCode = $(R.id.btn_verify_code);


        // Both flags are written before anything reads them, so each launch stores
        // remember_password as false and auto_login as true, and the check below then always ticks
        // the auto-login box.
        MySharedPreference.putBoolean("remember_password",false);
        MySharedPreference.putBoolean("auto_login",true);
        // Prefills the account with the name that doLogin saved after the last successful login.
        mInputAccount.setText(MySharedPreference.getString("user_name"));
        if(MySharedPreference.getBoolean("auto_login")){
            mAutoLogin.setChecked(true);
        }

        // Every text change in the three inputs goes to afterTextChanged, which recomputes the
        // button states; taps go to onClick.
        mInputAccount.setTextAfterWatcher(this);
        mInputPassword.setTextAfterWatcher(this);
        mInputPassword.setForgetPasswordClickListener(this);
        mInputVerifyCode.setTextAfterWatcher(this);
        mBtnGetCode.setOnClickListener(this);

        findViewById(R.id.btn_user_register).setOnClickListener(this);
        findViewById(R.id.btn_forget_password).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.iv_dropdown).setOnClickListener(this);
        editText = findViewById(R.id.et_server);



        // 地址
        buildAddrPopupWindow();

        // A server path saved earlier overrides the default in Consts before the field shows it,
        // so a choice made in a previous session survives a restart.
        String serverPath = MySharedPreference.getString("server_path");
        if (!TextUtils.isEmpty(serverPath)) {
            Consts.serverPath = serverPath;
        }
        editText.setText(Consts.serverPath);
        findViewById(R.id.btn_set_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects an empty address; otherwise it updates the shared Consts.serverPath and
                // saves it under the same key that onCreate reads back.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtils.show(LoginActivity.this, "请输入服务器地址");
                } else {
                    Consts.serverPath = editText.getText().toString();
                    MySharedPreference.putString("server_path", Consts.serverPath);
                    ToastUtils.show(mActivity, "设置成功");
                }

            }
        });

        // Hides the server settings section after its listeners have been wired.
        setServer();
    }

    /**
     * 隐藏服务器地址设置
     */
    private void  setServer(){
        findViewById(R.id.server_setting).setVisibility(View.GONE);
    }
    @Override
    public void afterTextChanged(Editable editable) {
        // Login is enabled only when account and password are both non-empty and, while the
        // verification row is visible, the code is non-empty too.
        if (TextUtils.isEmpty(mInputAccount.getText()) || TextUtils.isEmpty(mInputPassword.getText())) {
            findViewById(R.id.btn_login).setEnabled(false);
        } else {
            if (mLayoutVerify.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(mInputVerifyCode.getText())) {
                    findViewById(R.id.btn_login).setEnabled(false);
                } else {
                    findViewById(R.id.btn_login).setEnabled(true);
                }
            } else {
                findViewById(R.id.btn_login).setEnabled(true);
            }
        }
        // The code button follows the account field only while no countdown runs; during a
        // countdown, onHandler alone controls it.
        if (mSeconds == 60) {
            mBtnGetCode.setEnabled(!TextUtils.isEmpty(mInputAccount.getText()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the password has been recovered successfully, the verification row is hidden again,
        // so login no longer requires a code.
        if (requestCode == FIND_PASSWORD && resultCode == RESULT_OK) {
            mLayoutVerify.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_user_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btn_forget_password:
                startActivityForResult(new Intent(this, FindPasswordActivity.class),
                        FIND_PASSWORD);
                break;
            // Asks for a code only if the account passes checkAccount, which shows its own error
            // otherwise.
            case R.id.btn_verify_code:
                String username = mInputAccount.getText();
                if (checkAccount(username)) {
                    // 获取验证码
                    getVerifyCode(username);
                }
                break;
            // The login path checks the account format first and then requires a code only when
            // the verification row is visible; the code text is always sent, even when it is
            // empty.
            case R.id.btn_login:
                String user_name = mInputAccount.getText();
                if(!checkAccount(user_name)){
                    return;
                }
                String password = mInputPassword.getText();
                if (mLayoutVerify.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(mInputVerifyCode.getText())) {
                        mInputVerifyCode.setErrorText(getString(R.string.input_verify_code));
                        return;
                    }
                }
                hideKeyboard();
                doLogin(user_name,password,mInputVerifyCode.getText());
                break;
            case R.id.iv_dropdown:
                showAddrPopupWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Each tick shows the current value, decrements it and schedules the next tick one second
        // later. From 60, the ticks show 60 down to 1, and the next tick, seeing 0, re-enables the
        // button, shows the resend label and resets the counter to 60.
        if (what == WHAT_GET_VERIFY_CODE_COUNTDOWN) {
            mBtnGetCode.setEnabled(mSeconds <= 0);
            if (mSeconds <= 0) {
                mBtnGetCode.setText(getString(R.string.get_verify_code_re));
                mSeconds = 60;
            } else {
                mBtnGetCode.setText(getString(R.string.try_again, mSeconds));
                mSeconds--;
                handler.sendEmptyMessageDelayed(WHAT_GET_VERIFY_CODE_COUNTDOWN, 1000);
            }
        }
    }
    /**
     * Returns true only for text that RegularUtil accepts as a mobile number or an email. Empty
     * text and other text each set their own error message on the account field and return false.
     */
    private boolean checkAccount(String username) {
        if(TextUtils.isEmpty(username)){
            mInputAccount.setErrorText(getString(R.string.input_phone_or_mail));
            return false;
        }else if(RegularUtil.isMobile(username) || RegularUtil.isEmail(username)){
            return true;
        }else{
            mInputAccount.setErrorText(getString(R.string.input_phone_or_mail_error));
            return false;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String username) {
        // The request carries the account, the app language and the user_type that
        // LoginSelectActivity saved; msg_type is a fixed 3.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        body.put("account", username);
        body.put("app_lan", AppLanUtil.getAppLan(this));
        body.put("app_name", "DEFAULT");
        body.put("msg_type", 3);
        body.put("user_type", MySharedPreference.getInt("user_type"));
        baseRequestParam.putAll(body);
        AppImpl.getInstance(this).verifyCode(baseRequestParam)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        // Code 1000 is treated as success. Removing any pending tick before
                        // resetting to 60 keeps an older countdown from running alongside the new
                        // one.
                        if (responseData.getCode() == 1000) {
                            // 开始倒计时
                            handler.removeMessages(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                            mSeconds = 60;
                            handler.sendEmptyMessage(WHAT_GET_VERIFY_CODE_COUNTDOWN);
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().
                                    getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    private void doLogin(final String username, final String pwd, String verifyCode) {
        // The loading indicator shown here is dismissed on each failure path, or later in
        // getInviteList.
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> stringObjectLinkedHashMap = new LinkedHashMap<>();
        stringObjectLinkedHashMap.put("account",username);
        stringObjectLinkedHashMap.put("password",pwd);
        // Unlike getVerifyCode, the language here is fixed rather than taken from AppLanUtil.
        stringObjectLinkedHashMap.put("app_lan","zh-CN");
        stringObjectLinkedHashMap.put("app_type","0");
        stringObjectLinkedHashMap.put("app_version",APKVersionCodeUtils.getVersionName(this));
        stringObjectLinkedHashMap.put("verification_code",verifyCode);
        baseRequestParam.putAll(stringObjectLinkedHashMap);

        AppImpl.getInstance(this).login(baseRequestParam).subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(final ResponseData<LoginBean> loginBeanResponseData) {
				if (loginBeanResponseData.getCode() == 1000) {
                    // On success the account name, both tokens, their lifetimes and the moment of
                    // login are saved so that later requests can use the token.
                    MySharedPreference.putBoolean("logout", false);
                    // 存储登录用户名
                    MySharedPreference.putString("user_name", username);
                    MySharedPreference.putString("token", loginBeanResponseData.getData().
                            getToken());
                    MySharedPreference.putString("tiken", loginBeanResponseData.getData().
                            getTiken());
                    MySharedPreference.putInt("token_expire_time", loginBeanResponseData.
                            getData().getToken_expires_in());
                    MySharedPreference.putInt("tiken_expire_time", loginBeanResponseData.getData
                            ().getTiken_expires_in());
                    MySharedPreference.putLong("token_time", System.currentTimeMillis());
                    List<LoginBean.LoginEnterprise> enterprise = loginBeanResponseData.getData().
                            getEnterprise();
                    // With no current enterprise saved, the role comes from the first enterprise
                    // in the list. Otherwise it comes from the entry with the matching id, and if
                    // no entry matches, the stored role stays as it was.
                    String currentEnterprise = MySharedPreference.getString("current_enterprirse");
                    if (TextUtils.isEmpty(currentEnterprise)) {
                        if (enterprise != null && enterprise.size() > 0) {
                            MySharedPreference.putInt("user_role", enterprise.get(0).getUser_role());
                        }
                    } else {
                        if (enterprise != null && enterprise.size() > 0) {
                            for (int i = 0; i < enterprise.size(); i++) {
                                LoginBean.LoginEnterprise enter = enterprise.get(i);
                                if (currentEnterprise.equals(enter.getEnterprise_id())) {
                                    MySharedPreference.putInt("user_role", enter.getUser_role());
                                }
                            }
                        }
                    }
                    MySharedPreference.putString("push_url", loginBeanResponseData.getData().
                            getSelfPushElbUrl());

					// An enterprise list continues the chain through requestAccountInfo; without
					// one, the loading indicator is dismissed and the user stays on this screen.
					if (null != loginBeanResponseData.getData() && null != loginBeanResponseData.getData().getEnterprise()) {
                        requestAccountInfo(loginBeanResponseData.getData().getEnterprise());
                    }else {
                        dismissLoading();
                    }
                } else {//登录失败处理
                    dismissLoading();
                    // A lock duration sent in seconds is shown in minutes. For example, 900
                    // becomes 15. Anything under 60 rounds down to 0 and is shown as 15.
                    if(loginBeanResponseData.getCode() == 21059){
                        int lock_duration = loginBeanResponseData.getData().getLock_duration() / 60;
                        if (lock_duration <= 0) {
                            lock_duration = 15;
                        }
                        ToastUtils.show(mActivity, getString(R.string.erro_21059_time, lock_duration));
                    }else if(loginBeanResponseData.getCode()==21078){
                        showOBTErrorDialog(loginBeanResponseData.getMsg());
                    } else {
                        String errorValue = ErrorUtil.getInstance().getErrorValue(loginBeanResponseData.getCode());
                        // Codes that ErrorUtil has no text for fall back to the text it maps to
                        // 21024.
                        if(TextUtils.isEmpty(errorValue)){
                            //未知错误
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(21024));
                        }else{
                            ToastUtils.show(mActivity, errorValue);
                        }
                        //当需要手机验证码的时候,显示 输入手机验证码界面
                        if (loginBeanResponseData.getCode() == 21014) {
                            mLayoutVerify.setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_login).setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a single-button dialog with the server message. Its positive action copies the
     * message to the clipboard before closing.
     */
    private void showOBTErrorDialog(String msg) {
        TipDialog tipDialog = new TipDialog(mActivity);
        tipDialog.setTitle(getString(R.string.tips_obt));
        tipDialog.setMessage(msg);
        tipDialog.setPositive(getString(R.string.copy_all));
        tipDialog.setNegtive(getString(R.string.close));
        tipDialog.setSingle(true);
        tipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                //复制到剪切板
                copyOBTUrl(msg);
                tipDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip and confirms with a toast.
     */
    private void copyOBTUrl(String msg){
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
        ToastUtils.show(mActivity,getString(R.string.copy_success));
    }

    /**
     * 登录成功后，请求用户信息，并按用户id恢复或选择当前企业。
     */
    private void  requestAccountInfo(final List<LoginBean.LoginEnterprise> enterpriseList) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        baseRequestParam.putAll(body);
        // The body is empty; the request is authorised only by the token that doLogin just saved.
        Map<String, Object> header = HeaderUtil.createHeader(MySharedPreference.
                getString("token"));
        baseRequestParam.putAllHeader(header);
        AppImpl.getInstance(mActivity).getAccountInfo(baseRequestParam).subscribe(new Action1<ResponseData<AccountInfoBean>>() {
            @Override
            public void call(ResponseData<AccountInfoBean> accountResponseData) {
                // The account info is applied only on code 1000 with data and a non-empty user id.
                // getInviteList runs in every case, so the chain always reaches dismissLoading.
                if (accountResponseData.getCode() == 1000 && accountResponseData.getData() != null) {
                    AccountInfoBean accountData = accountResponseData.getData();
                    MySharedPreference.putString("accountuserid", accountData.getUser_id());
                    if (!TextUtils.isEmpty(accountData.getUser_id())) {
                        if (enterpriseList.size() > 0) {
                            // The enterprise choice is saved per user by appending the user id to
                            // the key, so each account on the device keeps its own choice.
                            String currentEnterId = MySharedPreference.getString("current_enterprise_userid" + accountData.getUser_id());
                            if (TextUtils.isEmpty(currentEnterId)) {
                                // With no saved choice, the first enterprise whose user_status is
                                // 1 becomes current, and role 1 marks the user as manager.
                                for (LoginBean.LoginEnterprise enter : enterpriseList) {
                                    if (enter.getUser_status() == 1) {
                                        MySharedPreference.putString("current_enterprise_userid" + accountData.getUser_id(), enter.getEnterprise_id());
                                        MySharedPreference.putString("current_enterprirse", enter.getEnterprise_id());
                                        MySharedPreference.putString("enterprise_name", enter.getEnterprise_name());
                                        MySharedPreference.putBoolean("enterprise_role_manager", enter.getUser_role() == 1);
                                        break;
                                    }
                                }
                            } else {
                                // A saved choice is restored only if that enterprise is still in
                                // the list with user_status 1. If it is not, the preferences keep
                                // their previous values.
                                for (LoginBean.LoginEnterprise enter : enterpriseList) {
                                    if (enter.getUser_status() == 1 && currentEnterId.equals(enter.getEnterprise_id())) {
                                        MySharedPreference.putString("current_enterprise_userid" + accountData.getUser_id(), enter.getEnterprise_id());
                                        MySharedPreference.putString("current_enterprirse", enter.getEnterprise_id());
                                        MySharedPreference.putString("enterprise_name", enter.getEnterprise_name());
                                        MySharedPreference.putBoolean("enterprise_role_manager", enter.getUser_role() == 1);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // An empty enterprise list clears the current enterprise, so
                            // jumpEnterprise later sends the user to EnterpriseNoActivity.
                            MySharedPreference.putString("current_enterprise_userid" + accountData.getUser_id(), "");
                            MySharedPreference.putString("current_enterprirse", "");
                            MySharedPreference.putString("enterprise_name", "");
                            MySharedPreference.putBoolean("enterprise_role_manager", false);
                        }
                    }

                }
                getInviteList(enterpriseList);
            }
        });
    }

    private void getInviteList(final List<LoginBean.LoginEnterprise> enterprise) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> body = new LinkedHashMap<>();
        baseRequestParam.putAll(body);
        Map<String, Object> header = HeaderUtil.createHeader(
                MySharedPreference.getString("token"));
        baseRequestParam.putAllHeader(header);
        AppImpl.getInstance(mActivity).getInviteList(baseRequestParam)
                .subscribe(new Action1<ResponseData<List<EnterpriseInviteBean>>>() {
                    @Override
                    public void call(ResponseData<List<EnterpriseInviteBean>> listResponseData) {
                        // The loading indicator is dismissed here because this is the last network
                        // step after a successful login. The next screen opens only on code 1000.
                        dismissLoading();
                        if (listResponseData.getCode() == 1000) {
                            jumpEnterprise(enterprise, listResponseData.getData());
                        } else {
                            if (ErrorUtil.CheckError(listResponseData.getCode())) {
                                ToastUtils.show(mActivity,
                                        ErrorUtil.getInstance().
                                                getErrorValue(listResponseData.getCode()));
                            }
                        }
                    }
                });
    }

    /**
     * Pending invitations take priority and open EnterpriseJoinActivity with the list. Otherwise,
     * a current enterprise together with a non-empty list opens MainActivity, and any other case
     * opens EnterpriseNoActivity.
     */
    private void jumpEnterprise(List<LoginBean.LoginEnterprise> enterprise, List<EnterpriseInviteBean> invite) {
        if (invite.size() > 0) {
            Intent intent = new Intent(mActivity, EnterpriseJoinActivity.class);
            intent.putExtra("enterprise_list", (Serializable) invite);
            startActivity(intent);
            finish();
        } else if (!TextUtils.isEmpty(MySharedPreference.getString("current_enterprirse")) && enterprise != null && enterprise.size() > 0) {
            Intent intent = new Intent(mActivity, MainActivity.class);
            // Forwards the alarm extras this screen was started with, so MainActivity can act on
            // them after login.
            intent.putExtra("alarm_id",getIntent().getStringExtra("alarm_id"));
            intent.putExtra("alarm_type",getIntent().getStringExtra("alarm_type"));
            // Together these flags clear any activities above an existing MainActivity instead of
            // stacking a new one on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(mActivity, EnterpriseNoActivity.class));
            finish();
        }
        try {
            // Also removes this screen from the app's own activity stack; any exception here is
            // only printed.
            ActivityManager.getInstance().pop(LoginActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * 解析出pop
     */
    private PopupWindow buildAddrPopupWindow() {
        // Names and paths are paired by index, so the path array must be at least as long as the
        // name array. The method runs once from onCreate, and each call appends to mAddrList
        // again.
        String[] stringName = getResources().getStringArray(R.array.server_name_list);
        String[] stringPath = getResources().getStringArray(R.array.server_path_list);
        for (int i = 0; i < stringName.length; i++) {
            Addr addr = new Addr(stringName[i], stringPath[i]);
            mAddrList.add(addr);
        }
        if (mAddrPopupWindow == null || !mAddrPopupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_listview_widget, null);
            mAddrPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ListView listView = view.findViewById(R.id.listview);
            // Picking an entry writes its address into the field, into Consts.serverPath and into
            // the preferences, just as the manual set button does, and then closes the dropdown.
            mAddrAdapter = new AddrPortAdapter(mAddrList, this, new AddrPortAdapter.AddrOnClickListener() {
                @Override
                public void OnItemClick(int position) {
                    editText.setText(mAddrList.get(position).getAddr());
                    Consts.serverPath = editText.getText().toString();
                    MySharedPreference.putString("server_path", Consts.serverPath);
                    ToastUtils.show(mActivity, "设置服务器地址成功");
                    dismissAddrPopupWindow();
                }
            });
            listView.setAdapter(mAddrAdapter);

            // A focusable window with a background and outside touches enabled closes when the
            // user taps outside it.
            mAddrPopupWindow.setFocusable(true);
            mAddrPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources()));
            mAddrPopupWindow.setOutsideTouchable(true);
            mAddrPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissAddrPopupWindow();
                }
            });
        }
        return mAddrPopupWindow;
    }

    /**
     * 显示AddrPopupWindow
     */
    private void showAddrPopupWindow() {
        // A tap on the dropdown icon closes the list while it is showing and opens it below the
        // server field otherwise; onCreate has always built the window before this runs.
        if (mAddrPopupWindow != null && mAddrPopupWindow.isShowing()) {
            if (mAddrPopupWindow != null && mAddrPopupWindow.isShowing()) {
                dismissAddrPopupWindow();
            }
        } else {
            mAddrPopupWindow.showAsDropDown(editText);
        }
    }

    /**
     * 隐藏AddrPopupWindow
     */
    private void dismissAddrPopupWindow() {
        mAddrPopupWindow.dismiss();
    }
}
