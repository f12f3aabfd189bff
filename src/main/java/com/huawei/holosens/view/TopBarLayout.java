package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older screens' name for the program's {@link com.huawei.holosens.ui.widget.TopBarLayout}.
 */
public class TopBarLayout extends com.huawei.holosens.ui.widget.TopBarLayout {

    public TopBarLayout(Context context) {
        super(context);
        olderIds();
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        olderIds();
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        olderIds();
    }

    /**
     * The older screens tell the bar's two buttons apart in their click listeners by these ids; the
     * program's screens that share a layout with them keep the bar's own ids.
     */
    private void olderIds() {
        if (!(getContext() instanceof com.huawei.holosens.base.BaseActivity)) {
            return;
        }
        findViewById(com.huawei.holosens.R.id.event_track_fl_left).setId(com.huawei.holosens.R.id.left_btn);
        findViewById(com.huawei.holosens.R.id.event_track_fl_right).setId(com.huawei.holosens.R.id.right_btn);
    }
}
