/*
 * Keeps the activity's add button in step with the account field, so it is enabled only while the
 * field holds text.
 */
package com.huawei.holosens.ui.mine.share;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.holosens.R;

class ManualInputTextWatcher implements TextWatcher {
    public final ShareTargetActivity activity;

    public ManualInputTextWatcher(ShareTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.mAddBtn.setEnabled(s.length() > 0);
        // The colour is picked from isEnabled after the line above has set it, so an empty field
        // gives black_40 and one typed character gives blue_minor_btn.
        activity.mAddBtn.setTextColor(activity.getColor(activity.mAddBtn.isEnabled() ?
                R.color.blue_minor_btn : R.color.black_40));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
