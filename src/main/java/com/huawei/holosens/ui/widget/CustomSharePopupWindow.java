/*
 * A popup that ignores touches outside itself, accepts touches inside, has no background drawable,
 * keeps the soft keyboard hidden and opens and closes with popwindowAnimStyle.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

public class CustomSharePopupWindow extends CustomPopupWindow {

    public CustomSharePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setBackgroundDrawable(null);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setAnimationStyle(R.style.popwindowAnimStyle);
    }

}
