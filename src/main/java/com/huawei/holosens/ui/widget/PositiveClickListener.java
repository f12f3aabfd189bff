/*
 * Forwards a click to the dialog's onClickBottomListener.onPositiveClick, reading the listener at
 * click time and doing nothing while it is null.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    public final ProgressTipDialog dialog;

    public PositiveClickListener(ProgressTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.onClickBottomListener != null) {
            dialog.onClickBottomListener.onPositiveClick();
        }
    }
}
