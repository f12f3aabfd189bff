package com.huawei.holosens.ui.widget;

import android.widget.RelativeLayout;

public class OptionItemView extends RelativeLayout {

}
