/*
 * Linear layout manager whose smoothScrollToPosition swaps the default scroller for one that
 * aligns the target item to the top and moves at a fixed time per inch.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动时把目标项停在列表顶部，并放慢滚动速度
 */
public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
    private static final float MILLISECONDS_PER_INCH = 100f;

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START brings the target's top to the list's top instead of scrolling
                // only far enough to show it.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The scroller reads this as milliseconds per pixel: 100 over a 400 dpi screen
                // gives 0.25 ms per pixel, so an inch takes about 100 ms at any density.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
