/*
 * Draws an endless sweep animation: a filled, outlined box with a fixed-width block that moves
 * right and wraps back to the left edge. A java.util.Timer, started at construction and again when
 * the view is reattached, adds MOVE_DISTANCE to a shared offset and requests a redraw. onDraw
 * wraps that offset to the view width and paints the block, split in two when it crosses the right
 * edge. The timer thread and onDraw both lock the view instance around the offset. Colors and
 * block width come from styled attributes, and the paints are built in onSizeChanged.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 控件适用于长时间的操作动画
 */
public class HorizontalProgressBar extends View {
    //定时器任务间隔时间
    public static final int TIME_SPACE = 100;
    //每次进度条移动的距离
    public static final int MOVE_DISTANCE = 20;

    /**
     * Null until onSizeChanged creates them, and onDraw uses all three.
     */
    private Paint mPaintLine;
    private Paint mPaintProgress;
    private Paint mPaintBg;

    /**
     * Non-null while ticking; onAttachedToWindow checks for null so it does not start a second
     * timer.
     */
    private Timer mTimer;
    private TimerTask mTask;

    //进度条左边距
    private int mProgressBarLeft = 0;
    private float mProgressBarWidth;
    private int mProgressBarColor;
    private int mBgBarColor;

    public HorizontalProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With the one-argument constructor attrs is null, so every value below uses its fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);
        // 样式属性下标：0 背景色，1 进度条颜色，2 进度条宽度
        mProgressBarWidth = typedArray.getDimension(2, ScreenUtils.dip2px(24.0F));
        mBgBarColor = typedArray.getColor(0, Color.parseColor("#F7F8F8"));
        mProgressBarColor = typedArray.getColor(1, Color.parseColor("#02C8E4"));
        typedArray.recycle();

        // The timer is already running before the first attach, so the first onAttachedToWindow
        // call starts nothing.
        startTimer();
    }

    private void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's background thread, so the redraw is posted rather
                // than requested directly.
                postInvalidate();
                // Uses the same lock as the synchronized onDraw, so the increment cannot
                // interleave with the wrap there.
                synchronized (HorizontalProgressBar.this) {
                    mProgressBarLeft = mProgressBarLeft + MOVE_DISTANCE;
                }
            }
        };
        // Starts at construction, and again on reattachment, with no delay; 20 px every 100 ms
        // moves the bar 200 px per second.
        mTimer.schedule(mTask, 0, TIME_SPACE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimer == null) {
            startTimer();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread; a new timer is started if the view is attached again.
        mTimer.cancel();
        mTimer = null;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaintBg);
        canvas.drawLine(0, 0, 0, getHeight(), mPaintLine);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPaintLine);
        canvas.drawLine(0, 0, getWidth(), 0, mPaintLine);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaintLine);
        // With width 300, an offset of 320 becomes 20; an offset exactly equal to the width is
        // kept and is handled by the split branch.
        if (mProgressBarLeft > getWidth()) {
            mProgressBarLeft = mProgressBarLeft % getWidth();
        }
        // Width 300, block 60, offset 280: the else branch draws 280 to 300 and 0 to 40, keeping
        // the full 60 px.
        if (mProgressBarLeft + mProgressBarWidth <= getWidth()) {
            canvas.drawRect(mProgressBarLeft, 0, mProgressBarLeft + mProgressBarWidth, getHeight(), mPaintProgress);
        } else {
            canvas.drawRect(mProgressBarLeft, 0, getWidth(), getHeight(), mPaintProgress);
            canvas.drawRect(0, 0, mProgressBarLeft + mProgressBarWidth - getWidth(), getHeight(), mPaintProgress);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recreated on every size change, using the colors read at construction.
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeWidth(1);
        mPaintLine.setColor(Color.parseColor("#E7EAEF"));

        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setColor(mBgBarColor);

        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.FILL);
        mPaintProgress.setColor(mProgressBarColor);
    }
}
