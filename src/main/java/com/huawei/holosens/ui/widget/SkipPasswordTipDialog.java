/*
 * TipDialog subclass whose only change is returning the skip-password layout from getLayoutId.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;

import com.huawei.holosens.R;

/**
 * 跳过密码提示框
 */
public class SkipPasswordTipDialog extends TipDialog {
    public SkipPasswordTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_skip_password;
    }
}
