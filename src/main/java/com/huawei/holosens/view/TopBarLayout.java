package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for the program's {@link com.huawei.holosens.ui.widget.TopBarLayout}.
 */
public class TopBarLayout extends com.huawei.holosens.ui.widget.TopBarLayout {

    public TopBarLayout(Context context) {
        super(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
