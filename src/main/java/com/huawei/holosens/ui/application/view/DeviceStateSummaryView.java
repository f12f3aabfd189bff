/*
 * Custom view that stores a total and three counts: online, offline and abnormal, in the order of
 * COLORS. setData either animates progress from 0 to 1 or sets it straight to 1, redrawing each
 * time. onDraw prints the total, the bar scaled by progress and the three counts at thirds of the
 * width. clear zeroes everything and shows "-" until the next setData.
 */
package com.huawei.holosens.ui.application.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Summary of the device states: the total, and a bar split into online, offline and abnormal
 * parts, each with its count. The bar grows in when animation is on.
 */
public class DeviceStateSummaryView extends View {
    /**
     * Index-aligned with counts: green for online, grey for offline, red for abnormal.
     */
    private static final int[] COLORS = {Color.rgb(0x2E, 0x9E, 0x5B), Color.rgb(0x99, 0x99, 0x99),
            Color.rgb(0xE0, 0x4F, 0x3F)};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] counts = new int[3];
    private int total;
    /**
     * Starts true, so a fresh view prints "-" instead of 0 until setData is called.
     */
    private boolean cleared = true;
    private boolean animationEnabled;
    /**
     * The fraction of the full width the bar fills. It stays 1 unless an animation is running.
     */
    private float progress = 1f;

    public DeviceStateSummaryView(Context context) {
        this(context, null);
    }

    public DeviceStateSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public DeviceStateSummaryView setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
        return this;
    }

    public void setData(int total, int online, int offline, int abnormal) {
        this.total = total;
        counts[0] = online;
        counts[1] = offline;
        counts[2] = abnormal;
        cleared = false;
        if (animationEnabled) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            // Each animation frame stores the new fraction and redraws, so the bar grows from
            // nothing to full width.
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    public boolean isCleared() {
        return cleared;
    }

    public void clear() {
        total = 0;
        counts[0] = counts[1] = counts[2] = 0;
        cleared = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four text heights: the total line, a half gap, the bar and the label row. For example,
        // 14sp at scaledDensity 3 gives 42px text and a 168px height.
        int height = (int) (paint.getTextSize() * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = paint.getTextSize();
        paint.setColor(Color.DKGRAY);
        canvas.drawText(cleared ? "-" : String.valueOf(total), 0, textSize, paint);
        // The bar spans from 1.5 to 2.5 text heights, below the total's baseline.
        float barTop = textSize * 1.5f;
        float barBottom = barTop + textSize;
        float left = 0;
        int sum = counts[0] + counts[1] + counts[2];
        for (int i = 0; i < counts.length; i++) {
            paint.setColor(COLORS[i]);
            // With a sum of 0, for example after clear, no bar is drawn and division by zero is
            // avoided; the labels are still drawn.
            if (sum > 0) {
                // For example, a width of 300, progress 1 and counts 6, 3, 1 (sum 10) give
                // segments of 180, 90 and 30. Because left accumulates, the segments sit edge to
                // edge.
                float width = getWidth() * progress * counts[i] / sum;
                canvas.drawRect(left, barTop, left + width, barBottom, paint);
                left += width;
            }
            // Labels start at 0, 1/3 and 2/3 of the width, with their baseline 1.3 text heights
            // below the bar.
            canvas.drawText(cleared ? "-" : String.valueOf(counts[i]), getWidth() * i / 3f, barBottom + textSize * 1.3f, paint);
        }
    }
}
