package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.holosens.R;

/**
 * The state of a channel's third-party algorithms in one line: updating, running, stopped or
 * failed. Only the failed state offers a retry, through a tap on the view.
 */
public class ThirdAlgoStatusView extends AppCompatTextView {
    private static final int UPDATING = 0;
    private static final int RUNNING = 1;
    private static final int STOPPED = 2;
    private static final int FAILED = 3;

    private int mState = UPDATING;
    private OnClickListener mRetryListener;

    public ThirdAlgoStatusView(Context context) {
        this(context, null);
    }

    public ThirdAlgoStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (mState == FAILED && mRetryListener != null) {
                mRetryListener.onClick(v);
            }
        });
    }

    public void setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    /** Ready once the algorithms are known to run or to be stopped. */
    public boolean isReady() {
        return mState == RUNNING || mState == STOPPED;
    }

    public void showUpdating() {
        show(UPDATING, R.string.third_algo_updating);
    }

    public void showRunning() {
        show(RUNNING, R.string.third_algo_running);
    }

    public void showStopped() {
        show(STOPPED, R.string.third_algo_stopped);
    }

    public void showFailed() {
        show(FAILED, R.string.third_algo_failed);
    }

    private void show(int state, int textRes) {
        mState = state;
        setText(textRes);
    }
}
