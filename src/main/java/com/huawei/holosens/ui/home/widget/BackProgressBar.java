package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;

/**
 * A flat bar behind an event record that fills from the left as the record plays; progress runs
 * from 0 to 100 and values outside are clamped.
 */
public class BackProgressBar extends View {
    private static final int MAX_PROGRESS = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public BackProgressBar(Context context) {
        this(context, null);
    }

    public BackProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.blue_20));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / (float) MAX_PROGRESS, getHeight(), mPaint);
    }
}
