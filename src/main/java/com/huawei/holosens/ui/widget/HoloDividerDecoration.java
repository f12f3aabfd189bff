/*
 * Reserves a bottom gap of mHeight px under each item in getItemOffsets, and onDraw paints a
 * rectangle of that height at each visible child's bottom edge. Its width is the parent's width
 * minus the parent's horizontal padding and the map margins. Both methods compare the child's
 * adapter position with the adapter's last position, so the last item gets neither gap nor line.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * A one-pixel line under every item but the last, inset by the "left" and "right" margins (px)
 * of the map.
 */
public class HoloDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = Color.parseColor("#1A000000");

    private final Paint mPaint = new Paint();
    private final int mLeft;
    private final int mRight;
    private final int mHeight;

    public HoloDividerDecoration(Context context, Map<String, Integer> margins) {
        mLeft = margin(margins, "left");
        mRight = margin(margins, "right");
        // The line is half the screen density in px, rounded, and never thinner than 1 px. For
        // example, density 3.0 gives round(1.5) = 2, density 1.0 gives round(0.5) = 1, and density
        // 0.75 gives round(0.375) = 0, which is raised to 1.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
        mPaint.setColor(DIVIDER_COLOR);
    }

    private static int margin(Map<String, Integer> margins, String key) {
        // A null map or an absent key gives a margin of 0.
        Integer value = margins == null ? null : margins.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // The item at position itemCount - 1 gets no bottom gap. With 5 items, only position 4 is
        // treated as last.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.bottom = last ? 0 : mHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (adapter == null || position == adapter.getItemCount() - 1) {
                continue;
            }
            // The line starts at the child's bottom edge, so it fills the gap reserved below the
            // child by getItemOffsets.
            float top = child.getBottom();
            canvas.drawRect(parent.getPaddingLeft() + mLeft, top, parent.getWidth() - parent.getPaddingRight() - mRight,
                    top + mHeight, mPaint);
        }
    }
}
