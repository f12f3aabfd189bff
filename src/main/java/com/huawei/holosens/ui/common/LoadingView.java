package com.huawei.holosens.ui.common;

import android.widget.FrameLayout;

public class LoadingView extends FrameLayout {

}
