/*
 * Shows a scrollable recording timeline with an indicator line, a time label and a zoom slider,
 * and keeps mCurTime, the time in seconds under the indicator. setRecordList must run first: it
 * stores the records and their start times, replaces the TimeLineView, wires its listeners and
 * posts a scroll to the newest recording. User scrolling updates mCurTime and the label. When a
 * drag stops, the position snaps into a recording or onto a later recording's start, and the
 * stopped listener receives HH:MM:SS text. Zoom changes from ScalerController arrive through
 * setCurrentState, which rescales the timeline and scrolls back to mCurTime.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.TimeLineRecord;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action3;

import timber.log.Timber;

public class PlayBackView extends FrameLayout {
    Action3<Integer, Integer, Integer> mOnTimePickListener;
    /**
     * Seconds shown in tv_time; a tap on the label reports it as hour, minute and second.
     */
    double mCurTime;
    private List<Record> mRecordList;
    /**
     * Start times in list order; the binary search below treats them as ascending.
     */
    private int[] mRecordStartTimes;
    private TimeLineView mTimeLineView;
    private View mRlIndicator;
    private TextView mTvTime;
    private ScalerView mScalerView;
    private ScalerController mScalerController;
    private Subscription mInterval;
    /**
     * Cleared by scrollToTime so the scroll event its own scrollTo raises does not recompute
     * mCurTime.
     */
    private boolean mComputeTime = true;
    /**
     * Read from the first PlayBackView styleable attribute; passed to each TimeLineView and
     * checked in scrollToLatestRecord.
     */
    private boolean mIsLandScape;
    private Action1<String> mOnScrollStoppedListener;
    private Action0 mOnTimeLineReadyListener;

    public PlayBackView(Context context) {
        super(context);
        init(context);
    }

    public PlayBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayBackView);
        mIsLandScape = typedArray.getBoolean(0, false);
        typedArray.recycle();
        init(context);
    }

    /**
     * Returns the start of the first record beginning after time, or the last start when time is
     * past them all. With starts {100, 500, 900}, time 300 gives binarySearch -2, so insertion 1
     * and 500 is returned; time 1000 gives -4, so insertion 3 is clamped to 2 and 900 is returned.
     * The array must be non-empty, which getLatestVideoPos checks first.
     */
    private int binarySearchStartTimes(double time) {
        int insertionPosition = -Arrays.binarySearch(mRecordStartTimes, (int) time) - 1;
        if (insertionPosition >= mRecordStartTimes.length) {
            insertionPosition = mRecordStartTimes.length - 1;
        }
        return mRecordStartTimes[insertionPosition];
    }

    // 时间线View监听
    private void addTimeLineViewListener() {
        mTimeLineView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                // 更新时间
                if (mComputeTime) {
                    mCurTime = mTimeLineView.getTimeOf(y);
                    mTvTime.setText(formatTextTime((int) mCurTime));
                } else {
                    // Skips exactly one event, the one caused by scrollToTime, then re-arms the
                    // time update.
                    mComputeTime = true;
                }
            }
        });

        mTimeLineView.setOnTouchListener(new OnTouchListener() {
            private float mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the down position is stored, so the check on release compares
                        // release and press, not intermediate moves.
                        mLastY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        showScalerView();
                        // A tap with no vertical movement only shows the slider; any drag also
                        // starts the scroller task.
                        if (Math.abs(mLastY - event.getY()) > 0.0001) {
                            mTimeLineView.startScrollerTask();
                        }
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
                // Returning false leaves the touch to TimeLineView's own handling.
                return false;
            }
        });

        // 点击缩略图
        mTimeLineView.setOnThumbPicClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer time) {
                // A thumbnail jumps straight to its own time with no snapping to recordings.
                scrollToTime(time, false);
                if (mOnScrollStoppedListener != null) {
                    mOnScrollStoppedListener.call(formatTextTime(time));
                }
            }
        });

        // 滑动停止
        mTimeLineView.setOnScrollStoppedListener(new Action0() {
            @Override
            public void call() {
                Timber.d("ACTION onScrollStopped isMoving %s", mTimeLineView.isMoving());
                // Stops that are not flagged as moving are ignored; setMoving(false) below makes
                // further stop callbacks for the same scroll return here.
                if (getContext() == null || !mTimeLineView.isMoving()) {
                    return;
                }
                // 拿到滚动后控件的左上角Y坐标
                int scrollY = mTimeLineView.getScrollY();
                // 拿到时间
                double time = mTimeLineView.getTimeOf(scrollY);
                // 拿到最近的视频时间
                double latestTime = getLatestVideoPos((int) time);
                // For example, stopping at 3000s between a record ending at 2500s and one starting
                // at 3600s jumps to 3600s.
                scrollToTime(latestTime, false);
                if (mOnScrollStoppedListener != null) {
                    mOnScrollStoppedListener.call(formatTextTime((int) latestTime));
                }
                mTimeLineView.setMoving(false);
            }
        });

        // 等待布局完成、高度不为0后再设置指示线位置
        mTimeLineView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height is 0 before the first layout pass, so the margin could not be computed
                // yet.
                if (mTimeLineView.getHeight() != 0) {
                    // 只执行一次，为了让指示线居中
                    mTimeLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRlIndicator.getLayoutParams();
                    // Centres the indicator on the timeline's top gap: a 300px gap and a 40px
                    // indicator give a 280px top margin.
                    layoutParams.topMargin = mTimeLineView.getTopGap() - (mRlIndicator.getMeasuredHeight() / 2);
                    mRlIndicator.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 01:02:05. Hours are not wrapped
     * at 24.
     */
    private String formatTextTime(int time) {
        long hh = time / 3600;
        long mm = time % 3600 / 60;
        long ss = time % 3600 % 60;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hh, mm, ss);
    }

    private TimeLineView generateTimeLineView(TimeLineRecord timeLineRecords) {
        TimeLineView timeLineView = new TimeLineView(getContext(), timeLineRecords, mIsLandScape);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 16dp is used both as the left margin and as the top and bottom padding.
        int originLeft = ScreenUtils.dip2px(16.0F);
        layoutParams.leftMargin = originLeft;
        timeLineView.setLayoutParams(layoutParams);
        timeLineView.setPadding(0, originLeft, 0, originLeft);
        return timeLineView;
    }

    /**
     * 根据目标时间，找到最近的视频时间
     *
     * @param destTime 目标位置的时间
     * @return 返回最近的有视频位置的时间
     */
    private double getLatestVideoPos(double destTime) {
        for (Record record : mRecordList) {
            // Both ends are inclusive, so a time exactly at a record's start or end keeps its
            // position.
            if (record.getStartTimeInSeconds() <= destTime && destTime <= record.getEndTimeInSeconds()) {
                return destTime;
            }
        }
        // With no records there is nothing to snap to, so the time is kept.
        if (mRecordStartTimes.length == 0) {
            return destTime;
        }
        return binarySearchStartTimes(destTime);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated directly into this view, so the indicator, label and slider exist before any
        // timeline is added.
        View containerView = inflater.inflate(R.layout.view_play_back, this);
        mRlIndicator = containerView.findViewById(R.id.rl_indicator);
        mTvTime = containerView.findViewById(R.id.tv_time);
        mScalerView = containerView.findViewById(R.id.scaler_view);
        mScalerController = new ScalerController(this, mScalerView);
        mScalerView.attachController(mScalerController);
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimePickListener == null) {
                    return;
                }
                // Same split as formatTextTime, from the truncated mCurTime.
                int hour = (int) mCurTime / 3600;
                int minute = (int) mCurTime % 3600 / 60;
                int second = (int) mCurTime % 3600 % 60;
                mOnTimePickListener.call(hour, minute, second);
            }
        });
    }

    private void stopTimer() {
        if (mInterval != null) {
            mInterval.unsubscribe();
            mInterval = null;
        }
    }

    public void hideScalerView() {
        mScalerView.hide();
    }

    /**
     * 滚动时间线到最新位置
     */
    public void scrollToLatestRecord() {
        // 如果无录像，不滚动
        if (mRecordList.size() == 0) {
            return;
        }
        // In portrait, a ready listener takes over instead of the default scroll to the end.
        if (mOnTimeLineReadyListener != null && !mIsLandScape) {
            mOnTimeLineReadyListener.call();
            return;
        }
        // Uses the end of the last record in list order.
        double latestRecordTime = mRecordList.get(mRecordList.size() - 1).getEndTimeInSeconds();
        scrollToTime(latestRecordTime, false);
    }

    public void scrollToTime(double time, boolean ignoreScrolling) {
        // With ignoreScrolling set, a position update is dropped while the user is still dragging.
        if (ignoreScrolling && mTimeLineView.isMoving()) {
            return;
        }
        mCurTime = time;
        mComputeTime = false;
        double scrollY = mTimeLineView.getScrollYOf(time);
        // The pixel offset is truncated to int, so mCurTime keeps the exact time while the view
        // lands on the nearest lower pixel.
        mTimeLineView.scrollTo(0, (int) scrollY);
        mTvTime.setText(formatTextTime((int) mCurTime));
    }

    public void setCurrentState(double oneHourSpace, int step) {
        mTimeLineView.setCurrentState(oneHourSpace, step);
        // Re-scrolls after the zoom so the same time stays under the indicator.
        scrollToTime(mCurTime, false);
    }

    public void setOnScrollStoppedListener(Action1<String> onScrollStoppedListener) {
        mOnScrollStoppedListener = onScrollStoppedListener;
    }

    public void setOnTimePickListener(Action3<Integer, Integer, Integer> onTimePickListener1) {
        mOnTimePickListener = onTimePickListener1;
    }

    public void setRecordList(TimeLineRecord timeLineRecords, Action0 onTimeLineReadyListener) {
        mOnTimeLineReadyListener = onTimeLineReadyListener;
        mRecordList = timeLineRecords.getRecords();
        mRecordStartTimes = new int[mRecordList.size()];
        for (int i = 0; i < mRecordList.size(); i++) {
            mRecordStartTimes[i] = mRecordList.get(i).getStartTimeInSeconds();
        }
        // 移除前一个时间线记录
        if (mTimeLineView != null) {
            // The old timeline is removed so only one is ever attached.
            removeView(mTimeLineView);
        }
        mTimeLineView = generateTimeLineView(timeLineRecords);
        // Listeners must be added to the new view; the old view's listeners went away with it.
        addTimeLineViewListener();
        mTimeLineView.attachController(mScalerController);
        // Index 0 puts the timeline beneath the inflated indicator, label and slider so they draw
        // on top.
        addView(mTimeLineView, 0);
        // Posting defers the scroll to the message queue so the newly added view can be measured
        // before getScrollYOf is used.
        mTimeLineView.post(new Runnable() {
            @Override
            public void run() {
                scrollToLatestRecord();
            }
        });
        // 滑块回到初始位置
        mScalerView.resetSliderMarginTop();
    }

    public void showScalerView() {
        mScalerView.showSlider();
    }

    public void stopScrollerTask() {
        // The timeline exists only after setRecordList, hence the null check.
        if (mTimeLineView != null) {
            mTimeLineView.stopScrollerTask();
        }
    }
}
