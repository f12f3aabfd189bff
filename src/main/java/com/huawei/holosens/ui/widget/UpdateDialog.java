package com.huawei.holosens.ui.widget;

import android.content.Context;

/**
 * The app-update offer. It is the same dialog as UpdateDeviceDialog (version, size, what is new,
 * a single button for a forced update), under the name the update checks use.
 */
public class UpdateDialog extends UpdateDeviceDialog {
    public interface OnClickBottomListener extends UpdateDeviceDialog.OnClickBottomListener {
    }

    public UpdateDialog(Context context) {
        super(context);
    }
}
