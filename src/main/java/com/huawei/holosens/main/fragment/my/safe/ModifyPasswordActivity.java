/*
 * Runs the change-password screen: three text fields feed one shared watcher that enables the
 * submit button, and a click runs a chain of local checks before sending the old and new passwords
 * to the server. The user id comes from the account JSON stored in preferences, and the request is
 * authorised with the stored token. The response code then decides the next step. On success the
 * user is sent back to the login screen. One specific code shows a message and then runs a logout
 * request, which clears per-account playback preferences before also opening the login screen.
 */
package com.huawei.holosens.main.fragment.my.safe;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.HoloEditTextLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

public class ModifyPasswordActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mInputPassword;
    private HoloEditTextLayout mInputPasswordConfirm;
    private HoloEditTextLayout mInputOldPassword;
    /**
     * Read once in onCreate from the "account_info" preference; modify uses only its user id.
     */
    private AccountInfoBean mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.modify_password, this);
        getTopBarView().setTitleColor(this.getResources().getColor(R.color.subtitle));

        mInputOldPassword = $(R.id.input_old_password);
        mInputPassword = $(R.id.input_new_password);
        mInputPasswordConfirm = $(R.id.input_password_confirm);
        findViewById(R.id.btn_modify).setOnClickListener(this);
        mInputOldPassword.setTextAfterWatcher(this);
        mInputPassword.setTextAfterWatcher(this);
        mInputPasswordConfirm.setTextAfterWatcher(this);

        // The account JSON is parsed only here, so a change to the stored account while this
        // screen is open is not seen.
        mInfo = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // The activity is the watcher for all three fields, so every change to any field re-checks
        // all three. The button is enabled only when none of them is empty.
        if (TextUtils.isEmpty(mInputOldPassword.getText())
                || TextUtils.isEmpty(mInputPassword.getText())
                || TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
            findViewById(R.id.btn_modify).setEnabled(false);
        } else {
            findViewById(R.id.btn_modify).setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_modify:
                // The checks run in a fixed order and the first failure shows its toast and
                // returns: old password present, new password present, new password passes
                // RegularUtil.checkUserPwd, confirmation present, confirmation equal to the new
                // password, then the similarity test below. The emptiness checks repeat the
                // button-enable rule.
                hideKeyboard();
                String pass = mInputOldPassword.getText();
                if (TextUtils.isEmpty(pass)) {
                    ToastUtils.show(this, R.string.input_old_password);
                    return;
                }
                String newPass = mInputPassword.getText();
                if (TextUtils.isEmpty(newPass)) {
                    ToastUtils.show(this, R.string.input_password);
                    return;
                }
                // The rule check is made on the new password before the confirmation is looked at,
                // so a password failing the rule reports password_mismatch even when the
                // confirmation is also empty.
                if (!RegularUtil.checkUserPwd("", newPass)) {
                    ToastUtils.show(this, R.string.password_mismatch);
                    return;
                }
                if (TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
                    ToastUtils.show(this, R.string.input_password);
                    return;
                }
                // TextUtils.equals compares the whole strings with equals, so case and trailing
                // spaces count.
                if (!TextUtils.equals(newPass, mInputPasswordConfirm.getText())) {
                    ToastUtils.show(this, R.string.confirm_password_not_same);
                    return;
                }
                // reject a new password sharing two consecutive characters at the same position with the old one
                int length = Math.min(pass.length(), newPass.length());
                // Only indices below the shorter length are compared. Old "abc123" and new
                // "xbc999" match at indices 1 and 2 and are rejected. Old "abc" and new "axc"
                // match only at the single positions 0 and 2, so they pass, because at index 2 the
                // test i + 1 < length fails.
                for (int i = 0; i < length; i++) {
                    if (pass.charAt(i) == newPass.charAt(i) && i + 1 < length && pass.charAt(i + 1) == newPass.charAt(i + 1)) {
                        ToastUtils.show(this, R.string.new_password_not_same);
                        return;
                    }
                }
                // Reached only when every local check passed. The server call is the only place
                // the old password is verified.
                modify(pass, newPass);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the body from user_id, password and new_password, adds a token header, and subscribes
     * to the modifyPassword call. All outcomes are handled inside the Action1, which has no error
     * callback here.
     */
    private void modify(String pass, String newPass) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap param = new LinkedHashMap();
        param.put("user_id", mInfo.getUser_id());
        param.put("password", pass);
        param.put("new_password", newPass);
        baseRequestParam.putAll(param);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).modifyPassword(baseRequestParam)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        // The code chain is exclusive: 1000, then 21059, then 21079, then any code
                        // that ErrorUtil.CheckError accepts. Any other code gives the user no
                        // feedback.
                        if (responseData.getCode() == 1000) {
                            ToastUtils.show(ModifyPasswordActivity.this, R.string.modify_password_success);
                            // The other activities are handed to ActivityManager before
                            // LoginActivity starts with the "logout" extra, and this screen
                            // finishes last.
                            ActivityManager.getInstance().popAllActivityExceptThis();
                            Intent intent = new Intent();
                            intent.putExtra("logout", true);
                            intent.setClass(mActivity, LoginActivity.class);
                            ModifyPasswordActivity.this.startActivity(intent);
                            ModifyPasswordActivity.this.finish();
                        } else if (responseData.getCode() == 21059) {
                            // The erro_21059 string is formatted with the fixed argument 5 rather
                            // than with a value from the response.
                            ToastUtils.show(mActivity,
                                    getString(R.string.erro_21059, 5));
                        }else if (responseData.getCode() == 21079) {
                            // This code shows its mapped message and then ends the session through
                            // doLogout, not through the success path.
                            ToastUtils.show(mActivity,
                                    ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                            doLogout();
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity,
                                    ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });


    }

    /**
     * Sends a logout request with an empty body and the stored token. Only code 1000 clears local
     * state and goes to the login screen; otherwise a message is shown when ErrorUtil.CheckError
     * accepts the code.
     */
    private void doLogout() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap headerMap = new LinkedHashMap();
        baseRequestParam.putAll(headerMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).logout(baseRequestParam)
                .subscribe(new Action1<ResponseData<LoginBean>>() {
                    @Override
                    public void call(ResponseData<LoginBean> responseData) {
                        if (responseData.getCode() == 1000) {
                            AccountInfoBean bean = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
                            // The preference key suffix is the account name followed by the
                            // current enterprise string. For example, account "acc" and enterprise
                            // "e1" give "play_list_acce1". If no account can be read, only the
                            // enterprise string is used.
                            String AccountAndSub = "";
                            if(bean != null && bean.getAccount() != null) {
                            	AccountAndSub = bean.getAccount();
                            }
                            AccountAndSub += MySharedPreference.getString("current_enterprirse");
                            // These reset the stored play list, span count and selection for this
                            // account and enterprise pair to an empty list, a span of 1 and
                            // selection 0.
                            MySharedPreference.putString("play_list_"+AccountAndSub, "");
                            MySharedPreference.putInt("play_span_count_"+AccountAndSub, 1);
                            MySharedPreference.putInt("play_select_no_"+AccountAndSub, 0);
                            // The global "logout" flag is stored before navigation, alongside the
                            // intent extra of the same name.
                            MySharedPreference.putBoolean("logout", true);
                            ActivityManager.getInstance().popAllActivityExceptThis();
                            Intent intent = new Intent();
                            intent.putExtra("logout", true);
                            intent.setClass(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                            // Whatever ActivityManager reports as the current activity is
                            // finished, not necessarily mActivity.
                            ActivityManager.getInstance().currentActivity().finish();
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            ToastUtils.show(mActivity,
                                    ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }
}
