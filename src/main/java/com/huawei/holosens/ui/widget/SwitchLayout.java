/*
 * Lays out text tabs in one row, marks the selected one with larger, darker text and a short
 * colored bar under it, and reports taps that change the selection. onMeasure places children from
 * left to right and stores each child's bounds in childRectList. onLayout, onDraw and touch
 * handling all read those bounds, so a measure pass must come before them. A selection change sets
 * selectedIndex, requests layout so onLayout restyles the tabs, then calls the listener with the
 * new index.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 支持多Tab的切换类型控件.
 */
public class SwitchLayout extends ViewGroup {
    /**
     * Bounds of each child by index, filled during measure and reused on later passes instead of
     * being reallocated.
     */
    private List<Rect> childRectList;

    private Paint mIndicatorPaint;

    /**
     * Index of the highlighted child; starts at the first child.
     */
    private int selectedIndex = 0;

    private Action1<Integer> mOnItemSelectedListener;

    private int mSelectedTextSize = 18;

    private int mUnSelectedTextSize = 16;

    /**
     * Child index under the last ACTION_DOWN, or -1 when none; a tap selects a child only if it
     * also ends on that child.
     */
    private int mLastItemIndex;

    public SwitchLayout(Context context) {
        super(context);
        childRectList = new ArrayList<>();
        init();
    }

    public SwitchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        childRectList = new ArrayList<>();
        init();
    }

    public SwitchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childRectList = new ArrayList<>();
        init();
    }

    /**
     * Returns the stored bounds for index, appending a new empty Rect when index is past the end
     * of the list, so onDraw before any measure gets an empty rect instead of failing.
     */
    private Rect getChildBoundAt(int index) {
        Rect rect;
        if (childRectList.size() <= index) {
            rect = new Rect();
            childRectList.add(rect);
        } else {
            rect = childRectList.get(index);
        }
        return rect;
    }

    /**
     * Finds the child whose horizontal span strictly contains x; y is ignored, and a point exactly
     * on an edge or in a margin gap gives -1.
     */
    private int getChildContainsDownX(int downX) {
        for (int i = 0; i < childRectList.size(); i++) {
            Rect rect = childRectList.get(i);
            if (downX > rect.left && downX < rect.right) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the 32dp by 3dp indicator bar flush with the view's bottom edge, starting at left.
     */
    private Rect indicatorView(int left) {
        int height = ScreenUtils.dip2px(3);
        int width = ScreenUtils.dip2px(32);
        return new Rect(left, getHeight() - height, width + left, getHeight());
    }

    private void init() {
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(ResUtils.getColor(R.color.blue_2));
        // Without a background a view group skips onDraw, where the indicator is drawn.
        setWillNotDraw(false);
    }

    /**
     * Always intercepts, so children never receive touches and all tab handling happens in
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Supplies margin params to children inflated from XML, which onMeasure relies on because it
     * casts every child's params to MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 绘制选中tv的指示器.
        Rect rect = getChildBoundAt(selectedIndex);
        // Centers the 32dp bar under the selected child: for bounds 100 to 180 and a 64px bar,
        // left is 100 + (80 - 64) / 2 = 108.
        int left = rect.left + (rect.right - rect.left - ScreenUtils.dip2px(32)) / 2;
        canvas.drawRect(indicatorView(left), mIndicatorPaint);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView, because text styling is applied here.
            TextView child = (TextView) getChildAt(i);
            if (childRectList.size() < i) {
                return;
            }
            Rect rect = childRectList.get(i);
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
            // Styling is done in layout, so the requestLayout after a selection change is what
            // recolors and resizes the tabs: the selected tab gets gray_33 at 18sp, the others
            // gray_66 at 16sp.
            if (i == selectedIndex) {
                child.setTextColor(ResUtils.getColor(R.color.gray_33));
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectedTextSize);
            } else {
                child.setTextColor(ResUtils.getColor(R.color.gray_66));
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, mUnSelectedTextSize);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Running right edge of the row, which ends up as the view's measured width.
        int width = 0;
        // Height is taken straight from the spec's size, whatever its mode.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int left = width + layoutParams.leftMargin;
            int top = layoutParams.topMargin;
            measureChildWithMargins(child, widthMeasureSpec, left, heightMeasureSpec, top);
            Rect rect = getChildBoundAt(i);
            // Centers the child vertically in the available height, offset by its top margin.
            top = top + (height - child.getMeasuredHeight()) / 2;
            rect.set(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // The next child starts after this one's right edge plus its own left margin: widths
            // 40 and 50 with left margins of 10 give bounds 10 to 50 and 60 to 110, and a measured
            // width of 110.
            width = left + child.getMeasuredWidth();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int downIndex = getChildContainsDownX((int) event.getX());
                mLastItemIndex = downIndex;

                // A down on an unselected tab is consumed and waits for the up. Otherwise it falls
                // through to the up branch, which cannot match there and just consumes the event.
                if (downIndex != -1 && downIndex != selectedIndex) {
                    return true;
                }

            case MotionEvent.ACTION_UP:
                int upIndex = getChildContainsDownX((int) event.getX());
                // Selects only when down and up hit the same unselected child, so sliding off a
                // tab before lifting cancels the tap.
                if (upIndex != -1 && (upIndex == mLastItemIndex && upIndex != selectedIndex)) {
                    selectedIndex = upIndex;
                    requestLayout();

                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.call(selectedIndex);
                    }

                }
                return true;

            // Other actions, such as moves, are logged and passed to the base view.
            default:
                Timber.d("unknown condition");
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnItemSelectedListener(Action1<Integer> mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }
}
