/*
 * Draws a rounded horizontal bar: a light gray track across the full width and, over it, a blue
 * gradient fill whose width is the progress percentage of the measured width. setProgress clamps
 * the value and invalidates the view, which leads to onDraw repainting with the new width.
 */
package com.huawei.holosens.ui.home.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class DownloadProgressBar extends View {
    private int mStartColor;
    private int mEndColor;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Percent from 0 to 100; the bar starts full.
     */
    private int mProgress = 100;

    public DownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_F3));
        mStartColor = getContext().getColor(R.color.blue_5);
        mEndColor = getContext().getColor(R.color.blue_6);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5), mBgPaint);
        // The gradient ends at the fill's right edge, so the whole start-to-end color range is
        // visible at any progress; at 40 on a 500 px view it spans 0 to 200 px. Because it depends
        // on progress, a new shader is made on each draw.
        Shader progressShader = new LinearGradient(0, 0, (float) mProgress / 100f * getMeasuredWidth(), getMeasuredHeight(), mStartColor, mEndColor,
                Shader.TileMode.REPEAT);
        mProgressPaint.setShader(progressShader);
        canvas.drawRoundRect(0, 0, (float) mProgress / 100f * getMeasuredWidth(), getMeasuredHeight(), ScreenUtils.dip2px(5), ScreenUtils.dip2px(5),
                mProgressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, for example -5 becomes 0 and 150 becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        this.mProgress = progress;
        invalidate();
    }
}
