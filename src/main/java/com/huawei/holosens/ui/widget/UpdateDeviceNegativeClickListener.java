/*
 * Forwards a tap on the dialog's cancel button to its bottom-button callback, and does nothing
 * when no callback is set.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

class UpdateDeviceNegativeClickListener implements View.OnClickListener {

    public final UpdateDeviceDialog dialog;

    public UpdateDeviceNegativeClickListener(UpdateDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.onClickBottomListener != null) {
            dialog.onClickBottomListener.onNegtiveClick();
        }
    }
}
