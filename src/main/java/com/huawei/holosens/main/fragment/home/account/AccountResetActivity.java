/*
 * Lets a user set a new password for the account whose id arrives in the "user_id" intent extra.
 * Both password fields report edits to afterTextChanged, which enables the save button only while
 * both hold text. A save click validates the pair and hands the password to resetPassword.
 * resetPassword posts it with the stored token and closes the screen when the server answers with
 * code 1000.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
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

public class AccountResetActivity extends BaseActivity implements View.OnClickListener, HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mInputPassword;
    private HoloEditTextLayout mInputPasswordConfirm;
    /**
     * Target account id, read once in onCreate and sent unchanged as "user_id" in the reset
     * request.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_reset);
        userId = getIntent().getStringExtra("user_id");
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        // The top bar reports its back button to onClick with id left_btn, which finishes the
        // activity.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.account_edit_reset, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
        initView();
    }

    private void initView() {
        mInputPassword = $(R.id.input_password);
        mInputPasswordConfirm = $(R.id.input_password_confirm);
        mInputPassword.setTextAfterWatcher(this);
        mInputPasswordConfirm.setTextAfterWatcher(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * Runs on every edit of either field, so the save button follows the current contents:
     * clearing the confirm field disables it even if the first field still has text.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(mInputPassword.getText()) || TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
            findViewById(R.id.btn_save).setEnabled(false);
        } else {
            findViewById(R.id.btn_save).setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // The checks run in order and stop at the first failure, each with its own toast: an
            // empty password, a password rejected by RegularUtil.checkUserPwd, an empty
            // confirmation, then a confirmation that differs from the password.
            case R.id.btn_save:
                String passW = mInputPassword.getText();
                if (TextUtils.isEmpty(passW)) {
                    ToastUtils.show(this, R.string.input_password);
                    return;
                }
                if (!RegularUtil.checkUserPwd("", passW)) {
                    ToastUtils.show(this, R.string.input_password_mismatch);
                    return;
                }
                String passWConfirm = mInputPasswordConfirm.getText();
                if (TextUtils.isEmpty(passWConfirm)) {
                    ToastUtils.show(this, R.string.input_password);
                    return;
                }
                // TextUtils.equals compares contents, so "abc1" against "abc1" passes and "abc1"
                // against "abc2" shows the not-same toast.
                if (!TextUtils.equals(passW, mInputPasswordConfirm.getText())) {
                    ToastUtils.show(this, R.string.confirm_password_not_same);
                    return;
                }
                resetPassword(passW);
                break;
        }
    }

    /**
     * Builds the body in insertion order with user_id and new_password, then adds headers built
     * from the token saved in shared preferences.
     */
    private void resetPassword(String passW) {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> bodys = new LinkedHashMap<>();
        bodys.put("user_id", userId);
        bodys.put("new_password", passW);
        params.putAll(bodys);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(this)
                .resetUserPwd(params)
                .subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> data) {
                        // Code 1000 shows the success toast and closes the screen. Any other code
                        // shows a message only when ErrorUtil.CheckError accepts it; otherwise the
                        // screen stays open with no message.
                        if (data.getCode() == 1000) {
                            ToastUtils.show(AccountResetActivity.this, R.string.modify_success);
                            finish();
                        } else if (ErrorUtil.CheckError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                });
    }
}
