/*
 * Gives every RecyclerView item a fixed 100-pixel gap on all four sides, so neighbouring items sit
 * 200 pixels apart.
 */
package com.huawei.holosens.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecycleGridDivider extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 100;
        outRect.right = 100;
        outRect.bottom = 100;
        outRect.top = 100;
    }

}
