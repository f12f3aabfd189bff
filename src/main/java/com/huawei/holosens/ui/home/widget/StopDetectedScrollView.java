/*
 * Reports when scrolling has settled by polling the scroll offset. startScrollerTask records
 * getScrollY() and posts a check 100 ms later. If the offset has not changed, the listener is
 * told; otherwise the position is recorded again and the check is reposted, repeating until two
 * samples match. Nothing in this class starts the polling, so a caller must call
 * startScrollerTask.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * @Desc: 滑动停止监听。
 */
public class StopDetectedScrollView extends NestedScrollView {
    private static final int CHECK_PERIOD = 100;

    private Runnable mScrollerTask;
    private int mInitialPosition;
    private OnScrollStoppedListener onScrollStoppedListener;
    private float mLastY;

    public StopDetectedScrollView(@NonNull Context context) {
        super(context);
        init();
    }

    public StopDetectedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        mScrollerTask = new Runnable() {
            @Override
            public void run() {
                int newPosition = getScrollY();
                // Two equal samples one period apart count as stopped; with no listener set, the
                // loop simply ends.
                if (mInitialPosition - newPosition == 0) {
                    if (onScrollStoppedListener != null) {
                        onScrollStoppedListener.onScrollStopped();
                    }
                } else {
                    startScrollerTask();
                }
            }
        };
    }

    public void setOnScrollStoppedListener(StopDetectedScrollView.OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    public void startScrollerTask() {
        mInitialPosition = getScrollY();
        postDelayed(mScrollerTask, CHECK_PERIOD);
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }
}
