package com.huawei.holosens.ui.widget;

import android.view.ViewOutlineProvider;

public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {

}
