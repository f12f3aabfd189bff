/*
 * A click span for the dialog's bracketed title text. It reports "title" to the dialog's listener,
 * which must already be set.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;

class TitleClickSpan extends ProtocolCheckDialog.NoLineClickSpan {
    public final DeviceProtocolDialog dialog;

    public TitleClickSpan(DeviceProtocolDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        dialog.mOnClickBottomListener.call("title");
    }
}
