/*
 * Validates the password while it is typed: each change calls RegisterActivity.checkPassword, and
 * the finish button is enabled only when that check passes.
 */
package com.huawei.holosens.ui.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.holosens.R;

class RegisterPasswordTextWatcher implements TextWatcher {
    public final RegisterActivity registerActivity;

    public RegisterPasswordTextWatcher(RegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // On success the rule tip goes back to neutral grey, undoing the warning colour
        // checkPassword sets on failure; on failure checkPassword's tip stays.
        if (registerActivity.checkPassword(s)) {
            registerActivity.mPasswordTip.setText(registerActivity.getString(R.string.set_password_rule));
            registerActivity.mPasswordTip.setTextColor(registerActivity.getResources().getColor(R.color.text_gray_6, registerActivity.mActivity.getTheme()));
            registerActivity.mTvBtnFinish.setEnabled(true);
        } else {
            registerActivity.mTvBtnFinish.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
