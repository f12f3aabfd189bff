package com.huawei.holosens.ui.widget;

import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

}
