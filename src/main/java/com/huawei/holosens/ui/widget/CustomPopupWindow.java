/*
 * A PopupWindow that stays open until setAllowDismiss(true) is called; mAllowDismiss starts false,
 * so every dismiss request before that is dropped.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 只有调用 setAllowDismiss(true) 之后才能关闭的 PopupWindow。
 */

public class CustomPopupWindow extends PopupWindow {
    private boolean mAllowDismiss;

    public CustomPopupWindow() {
        super();
    }

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void dismiss() {
        // A dropped request is not remembered, so dismiss must be called again after allowing it.
        if (mAllowDismiss) {
            super.dismiss();
        }
    }

    public void setAllowDismiss(boolean mAllowDismiss) {
        this.mAllowDismiss = mAllowDismiss;
    }
}
