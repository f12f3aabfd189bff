package com.huawei.holosens.ui.widget;

import android.view.View;

public class DoubleSliderSeekBar extends View {

}
