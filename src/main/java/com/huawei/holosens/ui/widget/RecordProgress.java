/*
 * Draws a clockwise blue progress arc around the view centre, starting at 12 o'clock and sweeping
 * the share of 360 degrees set by setPercent. onSizeChanged sets the radius and builds the paint
 * that onDraw uses.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

public class RecordProgress extends View {

    // 圆的半径
    private int mRadius;

    // 圆的画笔
    private Paint mPaintProgress;

    // 画时间弧度和时间所占百分比
    private float mPercent = 0;

    /**
     * Stroke width of 4dp converted to pixels. It is also taken off the diameter so the stroke
     * stays inside the view.
     */
    private final int STROKE_PROGRESS = ScreenUtils.dip2px(4f);

    public RecordProgress(Context context) {
        super(context);
    }

    public RecordProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startAngle = -90;//起始角度
        float doAngle;//完成百分比所占多少度

        int cX = this.getWidth() / 2;//画圆的中心x坐标
        int cY = this.getHeight() / 2;//画圆的中心y坐标

        RectF mRectF = new RectF(cX - mRadius, cY - mRadius, cX + mRadius, cY + mRadius);
        // The -90 start is the top. For example, percent 0.25 sweeps 90 degrees to 3 o'clock, and
        // 1 closes the circle.
        doAngle = mPercent * 360;

        // 绘制已完成的进度
        canvas.drawArc(mRectF, startAngle, doAngle, false, mPaintProgress);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke lies outside the radius. A 100x80 view with a 12px stroke gives radius
        // 34, so the outer edge sits at 40, half the shorter side.
        mRadius = (Math.min(w, h) - STROKE_PROGRESS) / 2;
        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);// 抗锯齿
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setStrokeWidth(STROKE_PROGRESS);
        mPaintProgress.setColor(getResources().getColor(R.color.blue_2));
    }

    //设置百分比
    public void setPercent(float percent) {
        // Values above 1 are ignored and keep the last accepted percent. Any other value triggers
        // a redraw.
        if (percent > 1) {
            return;
        }
        this.mPercent = percent;
        invalidate();
    }
}
