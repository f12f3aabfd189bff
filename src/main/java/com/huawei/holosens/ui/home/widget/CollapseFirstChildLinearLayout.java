/*
 * Lets a vertical drag reveal a header that sits above the visible area by shifting the view's
 * scroll offset. Measurement and layout place the first child at negative y, directly above the
 * others, so scrollY runs from 0 (closed) to minus the first child's height (fully open).
 * onInterceptTouchEvent takes over vertical drags only when a ScrollDecisionMaker is set.
 * onTouchEvent then moves the offset within that range, and on release animateScroll snaps it to
 * one end. The touch position recorded on down in onInterceptTouchEvent is read and advanced by
 * onTouchEvent.
 */
package com.huawei.holosens.ui.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CollapseFirstChildLinearLayout extends LinearLayout {
    /**
     * When null, interception is skipped entirely and drags stay with the children; when set,
     * isAtTop decides whether a downward drag from the closed state may open the header.
     */
    public ScrollDecisionMaker scrollDecisionMaker;
    public float downX;
    /**
     * Set on down by onInterceptTouchEvent, advanced on each handled move by onTouchEvent, and
     * reset to 0 on up; every move delta is measured against it.
     */
    public float lastY;

    public interface ScrollDecisionMaker {
        boolean isAtTop();
    }

    public CollapseFirstChildLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Moves scrollY by -distance in total. With height 100 and scrollY -60, passing 40 ends at -100
     * (open); with scrollY -30, passing -30 ends at 0 (closed).
     */
    public final void animateScroll(int distance) {
        ValueAnimator animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(300L);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Previous animated value, starting at 0, so each frame scrolls only by the step since
            // the last frame and the steps add up to -distance.
            public int lastValue;

            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                CollapseFirstChildLinearLayout.this.scrollBy(0, this.lastValue - intValue);
                this.lastValue = intValue;
            }
        });
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.scrollDecisionMaker == null) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                this.downX = 0.0f;
                this.lastY = 0.0f;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float dy = motionEvent.getY() - this.lastY;
                // Acts only on drags more vertical than horizontal; the horizontal delta is taken
                // from the down point, while dy is taken from lastY.
                if (Math.abs(dy) > Math.abs(motionEvent.getX() - this.downX)) {
                    // An upward drag while the header is at least partly shown is taken to close
                    // it.
                    if (dy < 0.0f && getScrollY() < 0) {
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    // A downward drag while closed is taken to open the header, but only when
                    // isAtTop agrees.
                    if (dy > 0.0f && getScrollY() >= 0 && this.scrollDecisionMaker.isAtTop()) {
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
            }
            return super.onInterceptTouchEvent(motionEvent);
        }
        this.downX = motionEvent.getX();
        this.lastY = motionEvent.getY();
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override // android.widget.LinearLayout, android.view.ViewGroup, android.view.View
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (index == 0) {
                // The first child sits above the visible area until scrolled in.
                childAt.layout(0, -childAt.getMeasuredHeight(), right - left, 0);
            } else {
                // The other children fill the view's own bounds from the origin, so they overlap
                // each other and begin where the header ends.
                childAt.layout(0, 0, right - left, bottom - top);
            }
        }
    }

    @Override // android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int width = 0;
        int height = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            // The view takes the last child's measured size, so the header's height adds nothing
            // and it is shown only by scrolling.
            if (index == childCount - 1) {
                width = childAt.getMeasuredWidth();
                height = childAt.getMeasuredHeight();
            }
            if (index == 0) {
                childAt.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        View childAt = getChildAt(0);
        if (childAt == null) {
            return super.onTouchEvent(motionEvent);
        }
        int measuredHeight = childAt.getMeasuredHeight();
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int scrollY = getScrollY();
            // The header is already fully closed or fully open, so no snap is needed.
            if (scrollY == 0 || Math.abs(scrollY) == measuredHeight) {
                return true;
            }
            // Snap fully open or closed depending on how far the first child was pulled.
            if (Math.abs(scrollY) > measuredHeight * 0.4) {
                animateScroll(measuredHeight + scrollY);
                return true;
            }
            animateScroll(scrollY);
            return true;
        }
        if (action != MotionEvent.ACTION_MOVE) {
            return super.onTouchEvent(motionEvent);
        }
        // This is how much further the header can still open; with height 100 and scrollY -30 it
        // is 70.
        int scrollRoom = measuredHeight + getScrollY();
        // Pulling down when already fully open, or pushing up when already closed, hands the
        // gesture back as cancel.
        if ((scrollRoom <= 0 && motionEvent.getY() > this.lastY) || (getScrollY() >= 0 && motionEvent.getY() < this.lastY)) {
            requestDisallowInterceptTouchEvent(false);
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            return super.onTouchEvent(motionEvent);
        }
        int y = (int) (motionEvent.getY() - this.lastY);
        // Clamps the offset to [-height, 0]. With height 100 and scrollY -30, an upward move of
        // -50 becomes max(-50, -30) = -30 and scrolls to 0. A downward move of 90 becomes min(90,
        // 70) = 70 and scrolls to -100.
        scrollBy(0, -(y < 0 ? Math.max(y, getScrollY()) : Math.min(y, scrollRoom)));
        // Advances the reference point so the next move scrolls only by the new finger travel.
        this.lastY = motionEvent.getY();
        return true;
    }

    public void setScrollDecisionMaker(ScrollDecisionMaker scrollDecisionMaker) {
        this.scrollDecisionMaker = scrollDecisionMaker;
    }

    public CollapseFirstChildLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseFirstChildLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
