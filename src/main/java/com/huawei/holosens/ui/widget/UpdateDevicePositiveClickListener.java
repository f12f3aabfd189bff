/*
 * Forwards a tap on the dialog's confirm button to its bottom-button callback; nothing here
 * dismisses the dialog, so that is left to the callback.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

class UpdateDevicePositiveClickListener implements View.OnClickListener {

    public final UpdateDeviceDialog dialog;

    public UpdateDevicePositiveClickListener(UpdateDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.onClickBottomListener != null) {
            // 设置确定按钮被点击后，向外界提供监听
            dialog.onClickBottomListener.onPositiveClick();
        }

    }
}
