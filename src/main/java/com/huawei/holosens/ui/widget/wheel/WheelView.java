/*
 * Draws a scrolling column of the adapter's texts, with the current item in the middle and
 * neighbours above and below. A drag adds to mScrollOffset, and scrollBy turns each half item
 * height of offset into a step of mCurrentItem through setCurrentItem, which tells the changing
 * listeners. On release settle animates the remaining offset back to zero, so the current item is
 * already final when the animation starts. Cyclic mode wraps indexes modulo the item count both
 * when stepping and when drawing.
 */
package com.huawei.holosens.ui.widget.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. Dragging scrolls it; on release it settles on the
 * nearest item with the interpolator. The current item is drawn in the middle, with the label
 * after it. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {
    /**
     * Sets the wanted height in rows; onDraw draws one extra row on each side.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<WheelScrollListener> mScrollingListeners = new ArrayList<>();
    /**
     * 40 dp per row, in px.
     */
    private final float mItemHeight;
    private WheelAdapter mAdapter;
    /**
     * Used by settle for the snap back to the current item.
     */
    private Interpolator mInterpolator = new DecelerateInterpolator();
    private String mLabel = "";
    private boolean mCyclic;
    private int mCurrentItem;
    /**
     * Drag offset in px from the current item; positive moves to earlier items.
     */
    private float mScrollOffset;
    private float mLastY;
    /**
     * Kept so a new press can stop the snap back that is still running.
     */
    private ValueAnimator mAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Starts the new adapter at its first item without telling the changing listeners.
        mCurrentItem = 0;
        mScrollOffset = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * The adapter's text of the current item, null without items.
     */
    public String getCurrentItemValue() {
        return count() == 0 ? null : mAdapter.getItem(mCurrentItem);
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // Wraps any index into range: with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11 and
            // 13 gives 1.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            // Out-of-range indexes on a non-cyclic wheel are ignored, leaving the item and the
            // offset as they were.
            return;
        }
        // Listeners hear only real changes, with the old and the new index.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        // Any pending drag offset is dropped, which is why scrollBy saves and restores it around
        // this call.
        mScrollOffset = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, 200 dp, within what the parent allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // half is 3, so rows -3 to 3 are drawn; the outer two come into view only while the offset
        // moves the column.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // A positive offset shifts every row down, showing the earlier items above.
            float y = centerY + i * mItemHeight + mScrollOffset;
            boolean current = i == 0;
            mPaint.setColor(current ? Color.BLACK : Color.GRAY);
            String text = mAdapter.getItem(index);
            // Only the middle row gets the label.
            if (current && !mLabel.isEmpty()) {
                text = text + mLabel;
            }
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (WheelScrollListener listener : mScrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement down gives a positive dy, which moves toward earlier items.
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves by dy px, passing to the next or previous item each item height.
     */
    private void scrollBy(float dy) {
        mScrollOffset += dy;
        // With 120 px rows an offset of 70 passes the 60 px half: it becomes -50 and the item
        // moves back one. A non-cyclic wheel at item 0 keeps the whole offset, which settle later
        // animates away.
        while (mScrollOffset > mItemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
            mScrollOffset -= mItemHeight;
            float offset = mScrollOffset;
            setCurrentItem(mCurrentItem - 1);
            // Restored because setCurrentItem zeroes the offset.
            mScrollOffset = offset;
        }
        while (mScrollOffset < -mItemHeight / 2 && (mCyclic || mCurrentItem < count() - 1)) {
            mScrollOffset += mItemHeight;
            float offset = mScrollOffset;
            setCurrentItem(mCurrentItem + 1);
            mScrollOffset = offset;
        }
        invalidate();
    }

    private void settle() {
        // Runs from the current offset to zero over 200 ms, redrawing each frame; the item index
        // does not change here.
        mAnimator = ValueAnimator.ofFloat(mScrollOffset, 0);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> {
            mScrollOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
        // Listeners hear the end of scrolling when the snap back starts, not when it ends.
        for (WheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
