/*
 * Draws a circular progress gauge centred in the view: a thin outer gradient ring, a wider solid
 * background ring and, on top, a round-capped gradient arc that grows clockwise from the top.
 * setSweepAngle clamps the requested angle and starts an animation that counts mSweepAngle up from
 * 0 over 1.5 s, invalidating on each step, and onDraw reads mSweepAngle each time it draws. The
 * gradient shaders need the measured size, so they are built on the first draw and kept
 * afterwards.
 */
package com.huawei.holosens.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

/**
 * pai bar circle
 */
public class PaiBarCircle extends View {
    public static final String TAG = PaiBarCircle.class.getSimpleName();
    //圆弧背景
    private static final int ARC_STROKE_WIDTH = 16;
    private static final int BG_STROKE_WIDTH = 20;
    /**
     * Radii are fixed at 84, 74 and 72 dp, so the rings are cut off in a view smaller than about
     * 168 dp across.
     */
    private final float mOutCircleRadius;
    private final float mBgCircleRadius;
    private final float mPbArcRadius;
    private final Paint mOutCirclePaint;
    private final Paint mBgCirclePaint;
    private final Paint mPgArcPaint;
    private RectF mRectF;
    private int mStartColor;
    private int mMiddleColor;
    private int mEndColor;

    private SweepGradient mSweepGradient;
    private SweepGradient mBgSweepGradient;

    private int mSweepAngle;

    public PaiBarCircle(Context context) {
        super(context);
        mOutCircleRadius = dip2px(84);
        mBgCircleRadius = dip2px(74);
        mPbArcRadius = dip2px(72);
        mOutCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public PaiBarCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mOutCircleRadius = dip2px(84);
        mBgCircleRadius = dip2px(74);
        mPbArcRadius = dip2px(72);
        mOutCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPgArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    private int dip2px(float dpValue) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds up, so any positive dp value gives at least 1 px.
        return (int) Math.ceil(dpValue * density);
    }

    private void init() {
        mRectF = new RectF();

        //最外层的圆环
        mOutCirclePaint.setStyle(Paint.Style.STROKE);
        mOutCirclePaint.setStrokeWidth(dip2px(1));

        //中间的背景色圆环
        mBgCirclePaint.setStyle(Paint.Style.STROKE);
        mBgCirclePaint.setStrokeWidth(dip2px(BG_STROKE_WIDTH));
        mBgCirclePaint.setColor(getContext().getColor(R.color.bg_color));

        //pai bar进度条
        mPgArcPaint.setStyle(Paint.Style.STROKE);
        mPgArcPaint.setStrokeWidth(dip2px(ARC_STROKE_WIDTH));
        mPgArcPaint.setStrokeCap(Paint.Cap.ROUND);

        mStartColor = getContext().getColor(R.color.blue_5);
        mMiddleColor = getContext().getColor(R.color.blue_2);
        mEndColor = getContext().getColor(R.color.blue_4);
    }

    private void startAnimation() {
        // The end value is taken here, before the listener below overwrites mSweepAngle with
        // intermediate values, so the animation still runs to the requested angle.
        ValueAnimator animator = ValueAnimator.ofInt(0, mSweepAngle);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mSweepGradient == null) {
            // The start colour is repeated at the end so the gradient joins without a seam; null
            // positions spread the four colours evenly around the circle.
            mSweepGradient = new SweepGradient(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f,
                    new int[]{mStartColor, mMiddleColor, mEndColor, mStartColor}, null);
            Matrix matrix = new Matrix();
            //顺时针旋转渐变
            matrix.setRotate(45, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
            mSweepGradient.setLocalMatrix(matrix);
            mOutCirclePaint.setShader(mSweepGradient);

            mBgSweepGradient = new SweepGradient(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f,
                    new int[]{mStartColor, mMiddleColor, mEndColor, mStartColor}, null);
            Matrix bgMatrix = new Matrix();
            // Rotating by −90 moves the gradient's start to the top, where the arc begins at −90
            // degrees, so the arc begins with the start colour.
            bgMatrix.setRotate(-90, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
            mBgSweepGradient.setLocalMatrix(bgMatrix);
            mPgArcPaint.setShader(mBgSweepGradient);
        }

        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, mOutCircleRadius, mOutCirclePaint);
        canvas.drawCircle(getMeasuredWidth() / 2f, getMeasuredHeight() / 2f, mBgCircleRadius, mBgCirclePaint);
        if (mSweepAngle == 0) {
            return;
        }
        // The box starts 84 − 12 = 72 dp from the centre and is 2 × 72 dp wide, so the arc is
        // centred on the view and lies on the 74 dp background ring, up to pixel rounding.
        float radiusDiff = dip2px(12);
        float pbLeft = getMeasuredWidth() / 2f - mOutCircleRadius + radiusDiff;
        float pbTop = getMeasuredHeight() / 2f - mOutCircleRadius + radiusDiff;
        mRectF.set(pbLeft, pbTop, pbLeft + mPbArcRadius * 2, pbTop + mPbArcRadius * 2);
        canvas.drawArc(mRectF, -90, mSweepAngle, false, mPgArcPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as they are, whatever their mode, so wrap_content takes the
        // largest size the parent allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setSweepAngle(float sweepAngle) {
        // Exactly 0 shows no arc; any other value below 1, negatives included, becomes 1 so that a
        // small progress still shows; larger values are truncated and capped at a full circle of
        // 360. For 45.7, the arc animates to 45 degrees.
        if (sweepAngle == 0f) {
            mSweepAngle = 0;
        } else if (sweepAngle < 1f) {
            mSweepAngle = 1;
        } else {
            mSweepAngle = Math.min((int) sweepAngle, 360);
        }
        startAnimation();
    }
}
