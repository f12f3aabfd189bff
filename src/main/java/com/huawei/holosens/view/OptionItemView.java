/*
 * Each constructor forwards to the superclass constructor with the same arguments, so the widget
 * inflates from layouts and takes styles under the older package name.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for the program's {@link com.huawei.holosens.ui.widget.OptionItemView}.
 */
public class OptionItemView extends com.huawei.holosens.ui.widget.OptionItemView {

    public OptionItemView(Context context) {
        super(context);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
