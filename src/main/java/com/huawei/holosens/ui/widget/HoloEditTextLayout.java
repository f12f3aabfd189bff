package com.huawei.holosens.ui.widget;

import android.widget.LinearLayout;

public class HoloEditTextLayout extends LinearLayout {

}
