package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.widget.FrameLayout;

public class IndexBarRecyclerView extends FrameLayout {

}
