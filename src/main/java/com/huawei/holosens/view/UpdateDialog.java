package com.huawei.holosens.view;

import android.content.Context;

import com.huawei.holosens.ui.widget.UpdateDeviceDialog;

/**
 * The older screens' name for the program's update dialog {@link UpdateDeviceDialog}.
 */
public class UpdateDialog extends UpdateDeviceDialog {

    public UpdateDialog(Context context) {
        super(context);
    }
}
