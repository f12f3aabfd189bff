/*
 * Keeps this view-package name working for layouts and code that use it. Each of the three
 * constructors hands its arguments unchanged to the widget of the same name in ui.widget.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for the program's {@link com.huawei.holosens.ui.widget.CustomEditText}.
 */
public class CustomEditText extends com.huawei.holosens.ui.widget.CustomEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
