/*
 * A CancelDialog that overrides nothing but its layout, using the verify code tips layout.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;

import com.huawei.holosens.R;

public class NewDeviceTipDialog extends CancelDialog {

    public NewDeviceTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_verify_code_tips;
    }
}
