package com.huawei.holosens.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The alarm detail pager: swiping towards a neighbour that does not exist (no previous or no next
 * alarm) is blocked.
 */
public class AlarmViewPager extends ViewPager {
    private boolean mDisablePrev;
    private boolean mDisableNext;
    private float mDownX;

    public AlarmViewPager(Context context) {
        super(context);
    }

    public AlarmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param disablePrev no swipe to the previous alarm (finger moving right)
     * @param disableNext no swipe to the next alarm (finger moving left)
     */
    public void setDisableScroll(boolean disablePrev, boolean disableNext) {
        mDisablePrev = disablePrev;
        mDisableNext = disableNext;
    }

    private boolean isBlocked(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            return false;
        }
        float dx = ev.getX() - mDownX;
        return (dx > 0 && mDisablePrev) || (dx < 0 && mDisableNext);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isBlocked(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isBlocked(ev) && super.onTouchEvent(ev);
    }
}
