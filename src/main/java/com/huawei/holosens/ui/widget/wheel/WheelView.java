package com.huawei.holosens.ui.widget.wheel;

import android.view.View;

public class WheelView extends View {

}
