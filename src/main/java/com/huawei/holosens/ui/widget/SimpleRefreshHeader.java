package com.huawei.holosens.ui.widget;

import android.widget.LinearLayout;

public class SimpleRefreshHeader extends LinearLayout {

}
