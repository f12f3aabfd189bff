/*
 * Screen that lets a signed-in user change their password by entering the old password, a new one
 * and a confirmation. Text watchers on all three fields keep the submit button enabled only while
 * every field has text. A click then checks the new password against the password rule and against
 * the confirmation before asking the view model to send the request. The result comes back through
 * LiveData, and on success every activity is closed and the user is sent to the login screen.
 */
package com.huawei.holosens.ui.mine.settings.modifypassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;

public class ModifyPasswordActivity extends BaseActivity implements HoloEditTextLayout.TextAfterWatcher {
    private HoloEditTextLayout mInputOldPassword;
    private HoloEditTextLayout mInputPassword;
    private HoloEditTextLayout mInputPasswordConfirm;
    private TextView mPasswordRule;

    private ModifyPasswordViewModel mModifyPasswordViewModel;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Marks the window secure so the system blocks screenshots and screen recording of the
        // password fields.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_modify_password);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.modify_password, this);
        getTopBarView().setResLeftMargin(14);
        initView();
        initIVVM();
    }

    private void initView() {
        mInputOldPassword = findViewById(R.id.input_old_password);
        mInputPassword = findViewById(R.id.input_new_password);
        mInputPasswordConfirm = findViewById(R.id.input_password_confirm);
        mPasswordRule = findViewById(R.id.tv_password_rule);
        findViewById(R.id.btn_modify).setOnClickListener(this);
        mInputOldPassword.setTextAfterWatcher(this);
        mInputPassword.setTextAfterWatcher(this);
        mInputPasswordConfirm.setTextAfterWatcher(this);
    }

    private void initIVVM() {
        // The factory supplies the view model's constructor argument; the provider keeps the same
        // instance across configuration changes, so the observer below is re-attached rather than
        // re-requesting.
        mModifyPasswordViewModel = new ViewModelProvider(this, new ModifyPasswordViewModelFactory()).get(ModifyPasswordViewModel.class);
        mModifyPasswordViewModel.modifyPasswordResult().observe(this, responseData -> {
            // Code 1000 is treated as success; any other code falls through to the error-code
            // checks below.
            if (responseData.getCode() == 1000) {
                ToastUtils.show(ModifyPasswordActivity.this, R.string.modify_password_success);

                // 修改密码成功，关闭所有activity并退出，需要重新登录
                ActivityManager.getInstance().popAllActivity(true, ModifyPasswordActivity.this, false);
                Intent intent = new Intent();
                // The extra tells the login screen it was opened because of a logout; the error
                // branch below records the same flag in LocalStore instead.
                intent.putExtra("logout", true);
                intent.setClass(mActivity, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            // For this one error code the user is sent to login without the other activities being
            // closed first.
            if (TextUtils.equals(responseData.getErrorCode(), "IVM.10028007")) {
                ToastUtils.show(mActivity, R.string.erro_21090);
                startActivity(new Intent(mActivity, LoginActivity.class));
                LocalStore.INSTANCE.putBoolean("logout", true);
                finish();
                return;
            }
            // Other error codes are mapped to a message, and an empty mapping falls back to the
            // generic unknown-error text.
            String errorMsg = ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode());

            if (TextUtils.isEmpty(errorMsg)) {
                ToastUtils.show(mActivity, R.string.unknown_error);
            } else {
                ToastUtils.show(mActivity, errorMsg);
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit in any of the three fields, so the button follows the latest state;
        // it also resets the rule hint to gray after an earlier failed check.
        if (TextUtils.isEmpty(mInputOldPassword.getText()) || TextUtils.isEmpty(mInputPassword.getText())
                || TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
            findViewById(R.id.btn_modify).setEnabled(false);
        } else {
            mPasswordRule.setText(getString(R.string.password_rule));
            mPasswordRule.setTextColor(getResources().getColor(R.color.text_gray));
            findViewById(R.id.btn_modify).setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        // Left button of the top bar, which was given this activity as its click listener in
        // onCreate.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.btn_modify) {
            String oldPassword = mInputOldPassword.getText().toString();
            // These empty checks repeat the button-enable rule in afterTextChanged and cover a
            // click that arrives while a field is empty.
            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtils.show(this, R.string.input_old_password);
                return;
            }
            String newPassword = mInputPassword.getText().toString();
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.show(this, R.string.input_password);
                return;
            }
            if (TextUtils.isEmpty(mInputPasswordConfirm.getText())) {
                ToastUtils.show(this, R.string.input_password_confirm);
                return;
            }
            // A new password that fails the rule turns the hint to the warning color and sends
            // nothing.
            if (!RegularUtil.checkUserPwd("", mInputPassword.getText())) {
                mPasswordRule.setTextColor(this.getResources().getColor(R.color.manual_add_tip));
                mPasswordRule.setText(getString(R.string.password_rule));
            } else {
                mPasswordRule.setTextColor(this.getResources().getColor(R.color.text_gray));
                mPasswordRule.setText(getString(R.string.password_rule));
                // On a mismatch the button stays disabled until the next edit calls
                // afterTextChanged and enables it again.
                if (!mInputPassword.getText().equals(mInputPasswordConfirm.getText())) {
                    this.findViewById(R.id.btn_modify).setEnabled(false);
                    mPasswordRule.setTextColor(this.getResources().getColor(R.color.manual_add_tip));
                    mPasswordRule.setText(getString(R.string.confirm_password_not_same2));
                } else {
                    mPasswordRule.setTextColor(this.getResources().getColor(R.color.text_gray));
                    mPasswordRule.setText(getString(R.string.password_rule));
                    // The only path in this screen that sends the change request.
                    modify(oldPassword, newPassword);
                }
            }
        }
    }

    private void modify(String oldPassword, String newPassword) {
        mModifyPasswordViewModel.modifyPassword(oldPassword, newPassword);
    }
}
