/*
 * Draws a horizontal dashed line across the full measured width, 1dp tall. onMeasure records the
 * width that onDraw uses to work out how many dashes fit.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

public class DashView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mWidth;
    private int mHeight;
    private int mDashWidth;
    /**
     * Period of the pattern: a 4dp dash followed by a 4dp gap.
     */
    private static final int SEG_WIDTH = ScreenUtils.dip2px(8f);

    public DashView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mPaint.setColor(ResUtils.getColor(R.color.blue_3));
        mPaint.setStrokeWidth(ScreenUtils.dip2px(2f));
        // Height is fixed here, and onMeasure reports it no matter what height the parent offers.
        mHeight = ScreenUtils.dip2px(1f);
        mDashWidth = ScreenUtils.dip2px(4f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Integer division drops a partial period, so at 3x density (24px period) a 100px width
        // gives 4 dashes and leaves 4px blank.
        for (int i = 0; i < mWidth / SEG_WIDTH; i++) {
            // The 2dp stroke is centred on y=0, so only its lower half falls inside the 1dp-tall
            // view.
            canvas.drawLine(i * SEG_WIDTH, 0, i * SEG_WIDTH + mDashWidth, 0, mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever its mode, so the line fills the width the parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    public DashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
