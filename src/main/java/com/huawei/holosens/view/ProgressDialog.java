package com.huawei.holosens.view;

import android.app.Activity;

/**
 * The older screens' name for the program's download progress dialog
 * {@link com.huawei.holosens.utils.ProgressDialog}.
 */
public class ProgressDialog extends com.huawei.holosens.utils.ProgressDialog {

    public ProgressDialog(Activity activity) {
        super(activity);
    }
}
