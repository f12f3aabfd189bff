package com.huawei.holosens.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action0;

/**
 * A loading state laid over a page: a progress indicator while a request runs, then either
 * nothing, an error text with a retry, or an empty text with an icon. A timeout (ms, -1 for
 * none) turns the loading into the timeout text with the retry task; a minimum duration keeps the
 * indicator from flashing.
 */
public class LoadingView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mLoadingLayout;
    private View mMessageLayout;
    private ImageView mMessageIcon;
    private TextView mMessageText;
    private TextView mRetryButton;
    private String mTimeOutMsg;
    private long mLoadingDurationMin;
    private long mShowTime;
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            showError(mTimeOutMsg, mRetryTask);
        }
    };
    private Runnable mRetryTask;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true);
        mLoadingLayout = findViewById(R.id.ll_loading_progress);
        mMessageLayout = findViewById(R.id.ll_loading_message);
        mMessageIcon = findViewById(R.id.iv_loading_message);
        mMessageText = findViewById(R.id.tv_loading_message);
        mRetryButton = findViewById(R.id.tv_loading_retry);
        mTimeOutMsg = context.getString(R.string.load_failed);
        // Touches do not reach the page underneath while this shows.
        setClickable(true);
        setVisibility(GONE);
    }

    public void setTimeOutMsg(String msg) {
        mTimeOutMsg = msg;
    }

    public void setLoadingDurationMin(int millis) {
        mLoadingDurationMin = millis;
    }

    /**
     * Shows the loading indicator. retryTask is offered if the timeout passes; timeout is in ms,
     * -1 (or any value up to 0) for none.
     */
    public void show(Activity activity, Runnable retryTask, long timeout) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        mRetryTask = retryTask;
        mHandler.removeCallbacks(mTimeoutTask);
        mShowTime = SystemClock.elapsedRealtime();
        mLoadingLayout.setVisibility(VISIBLE);
        mMessageLayout.setVisibility(GONE);
        setVisibility(VISIBLE);
        if (timeout > 0) {
            mHandler.postDelayed(mTimeoutTask, timeout);
        }
    }

    public void showLoading(Activity activity, Runnable retryTask, long timeout) {
        show(activity, retryTask, timeout);
    }

    public void startLoading(Activity activity, Runnable retryTask, long timeout) {
        show(activity, retryTask, timeout);
    }

    public void beginRequest(Activity activity, Runnable retryTask, long timeout) {
        show(activity, retryTask, timeout);
    }

    public void showLoading() {
        show(null, null, -1);
    }

    public void hide() {
        mHandler.removeCallbacks(mTimeoutTask);
        setVisibility(GONE);
    }

    public void hideLoading() {
        hide();
    }

    public void stopLoading() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    public void requestSuccess() {
        hide();
    }

    /**
     * Hides, then runs the action; both wait until the indicator has shown for the minimum
     * duration.
     */
    public void hideThen(Action0 action) {
        long remaining = mLoadingDurationMin - (SystemClock.elapsedRealtime() - mShowTime);
        if (getVisibility() != VISIBLE || remaining <= 0) {
            hide();
            action.call();
            return;
        }
        mHandler.postDelayed(() -> {
            hide();
            action.call();
        }, remaining);
    }

    /**
     * Shows the message with a retry button that runs retryTask; without a task there is no
     * button.
     */
    public void showError(String msg, Runnable retryTask) {
        mHandler.removeCallbacks(mTimeoutTask);
        mRetryTask = retryTask;
        mLoadingLayout.setVisibility(GONE);
        mMessageLayout.setVisibility(VISIBLE);
        mMessageIcon.setVisibility(GONE);
        mMessageText.setText(msg);
        mRetryButton.setVisibility(retryTask == null ? GONE : VISIBLE);
        mRetryButton.setOnClickListener(v -> {
            if (retryTask != null) {
                showLoading();
                retryTask.run();
            }
        });
        setVisibility(VISIBLE);
    }

    public void showRetry(String msg, Runnable retryTask) {
        showError(msg, retryTask);
    }

    public void requestFail(String msg, Runnable retryTask) {
        showError(msg, retryTask);
    }

    public void showEmpty(int iconRes, String msg) {
        showError(msg, null);
        if (iconRes != 0 && iconRes != -1) {
            mMessageIcon.setImageResource(iconRes);
            mMessageIcon.setVisibility(VISIBLE);
        }
    }
}
