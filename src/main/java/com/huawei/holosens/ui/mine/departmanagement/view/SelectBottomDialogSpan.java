/*
 * Clickable span on the dialog's hint link that sends code 4 to the dialog's listener, which is
 * read at tap time, so a listener set later still applies.
 */
package com.huawei.holosens.ui.mine.departmanagement.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.widget.NoLineClickSpan;

class SelectBottomDialogSpan extends NoLineClickSpan {
    private final SelectBottomDialog dialog;

    public SelectBottomDialogSpan(SelectBottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (dialog.clickListener != null) {
            dialog.clickListener.call(4);
        }
    }
}
