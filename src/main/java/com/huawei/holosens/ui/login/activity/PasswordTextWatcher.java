/*
 * Validates the new-password field on each keystroke by calling the activity's checkPassword with
 * the current text. On a pass it shows the rule text in gray and enables the finish button. On a
 * failure it only disables the button, since checkPassword has already set the tip.
 */
package com.huawei.holosens.ui.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.holosens.R;

class PasswordTextWatcher implements TextWatcher {
    public final FindPasswordActivity activity;

    public PasswordTextWatcher(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Both other callbacks are empty; the check uses the text passed to onTextChanged.
        if (this.activity.checkPassword(charSequence)) {
            this.activity.mPasswordTip.setText(this.activity.getString(R.string.set_password_rule));
            this.activity.mPasswordTip.setTextColor(this.activity.getResources().getColor(R.color.text_gray_6, this.activity.mActivity.getTheme()));
            this.activity.mTvBtnFinish.setEnabled(true);
            return;
        }
        this.activity.mTvBtnFinish.setEnabled(false);
    }
}
