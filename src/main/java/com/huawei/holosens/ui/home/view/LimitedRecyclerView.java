package com.huawei.holosens.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

/**
 * RecyclerView sized to fit its items, capped at the screen height.
 */
public class LimitedRecyclerView extends RecyclerView {
    /**
     * Upper bound for the measured height, read from the screen size once per instance.
     */
    private int maxHeight = ScreenUtils.getScreenHeight();

    public LimitedRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * Sizes the list from the first laid-out child only, so every item is taken to be as tall as
     * child 0. For example, a 50px child with 10px of margins and 4 items gives 240px plus the
     * list's padding, capped at maxHeight.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            View itemView = getChildAt(0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // An unspecified height lets the child report its natural height.
            itemView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            final int count = getAdapter().getItemCount();
            final int itemHeight = itemView.getMeasuredHeight()
                    + layoutParams.topMargin + layoutParams.bottomMargin;
            final int totalHeight = count * itemHeight + getPaddingTop() + getPaddingBottom();
            Timber.e("item is " + itemHeight + " count is  " + count + "max is " + totalHeight);
            setMeasuredDimension(widthSpec, Math.min(totalHeight, maxHeight));
        } else {
            // Before any child is laid out there is nothing to measure, so default measuring
            // applies.
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public LimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
