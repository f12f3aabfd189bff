/*
 * Spreads grid items across the screen width by giving each item a left offset that grows with its
 * column index.
 */
package com.huawei.holosens.ui.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.utils.ScreenUtils;

/**
 * recyclerview的间隔装饰器，根据列数设置左间隔
 */
public class WidthDividerDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mChildWidth;
    /**
     * -1 means the offset is not computed yet; the first call to getItemOffsets fills it in from
     * the screen width.
     */
    private int mFinalLeft = -1;

    public WidthDividerDecoration(int spanCount, int childWidth) {
        mSpanCount = spanCount;
        mChildWidth = childWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // The gap is computed once and then scaled by each item's column.
        if (mFinalLeft == -1) {
            // Worked example, if 8 dp is 24 px: a 1080 px screen with 3 columns of 300 px gives a
            // margin of 48, a usable width of 1032, a leftover of (1032 - 900) / 3 = 44 and a step
            // of 44 / 2 = 22. Columns 0, 1 and 2 then get offsets 0, 22 and 44.
            int screenGap = ScreenUtils.dip2px(8) * 2;
            int recyclerGap = ScreenUtils.getScreenWidth() - screenGap;
            int left = (recyclerGap - mChildWidth * mSpanCount) / (mSpanCount);
            //间隔的平均距离
            left = left / (mSpanCount - 1);
            mFinalLeft = left;
        }
        outRect.left = mFinalLeft * (pos % mSpanCount);
    }
}
