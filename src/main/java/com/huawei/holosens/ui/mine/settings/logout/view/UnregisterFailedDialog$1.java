package com.huawei.holosens.ui.mine.settings.logout.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.widget.NoLineClickSpan;

/**
 * Link span on the "contact customer service" text; reports the tap through the dialog's callback.
 */
class UnregisterFailedDialog$1 extends NoLineClickSpan {
    public final UnregisterFailedDialog dialog;

    public UnregisterFailedDialog$1(UnregisterFailedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Requires setCallback beforehand. The tap always reports true and leaves the dialog open.
        dialog.callback.call(true);
    }
}
