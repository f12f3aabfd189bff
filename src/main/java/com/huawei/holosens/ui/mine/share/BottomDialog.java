package com.huawei.holosens.ui.mine.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.huawei.holosens.R;

/**
 * A dialog that slides up from the bottom, full width, showing a view the caller inflated and
 * wired.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, View contentView, boolean cancelable,
        boolean canceledOnTouchOutside) {
        super(context, R.style.DialogBottomUp);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
