/*
 * Keeps the save button's enabled state in step with the nickname field, as the activity registers
 * it as that field's watcher.
 */
package com.huawei.holosens.ui.mine.accountinfo.username;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the save button only while the nickname is not empty.
 */
class ModifyUsernameTextWatcher implements TextWatcher {
    public final ModifyUsernameActivity activity;

    public ModifyUsernameTextWatcher(ModifyUsernameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so clearing the field disables saving; a name of only spaces
        // still enables the button and is rejected later in onClick.
        activity.mSaveTv.setEnabled(!TextUtils.isEmpty(s));
    }
}
