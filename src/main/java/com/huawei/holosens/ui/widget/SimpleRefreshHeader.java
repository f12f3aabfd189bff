package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;

/**
 * The plain pull-to-refresh header: SmartRefreshLayout's classic header (arrow, state text and
 * last update time).
 */
public class SimpleRefreshHeader extends ClassicsHeader {
    public SimpleRefreshHeader(Context context) {
        this(context, null);
    }

    public SimpleRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
