package com.huawei.holosens.view;

import android.content.Context;

/**
 * The older screens' name for the program's account-cancel dialog
 * {@link com.huawei.holosens.ui.widget.CancelDialog}.
 */
public class CancelDialog extends com.huawei.holosens.ui.widget.CancelDialog {

    public CancelDialog(Context context) {
        super(context);
    }
}
