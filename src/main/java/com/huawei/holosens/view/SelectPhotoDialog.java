package com.huawei.holosens.view;

import android.content.Context;

/**
 * The older screens' name for the program's {@link com.huawei.holosens.ui.widget.SelectPhotoDialog}.
 */
public class SelectPhotoDialog extends com.huawei.holosens.ui.widget.SelectPhotoDialog {

    public SelectPhotoDialog(Context context) {
        super(context);
    }
}
