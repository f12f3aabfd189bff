package com.huawei.holosens.view;

import android.content.Context;

import com.huawei.holosens.R;
import com.huawei.holobase.view.TipDialog;

/**
 * Offers fingerprint login: confirming goes on to the fingerprint check.
 */
public class FingerDialog extends TipDialog {

    public FingerDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.tips));
        setMessage(context.getString(R.string.finger_setting_tips));
    }
}
