/*
 * Draws a square crop frame centred in the view: a dark fill over everything outside the square, a
 * thin white border around it and thicker white L-shaped marks at its four corners. The square's
 * side is the view width minus a fixed horizontal margin on each side, and the remaining height is
 * split evenly above and below. onDraw recomputes these values and the drawing helpers and public
 * getters read them, so the getters report the frame as of the last draw; before the first draw,
 * mWidth and the top value are 0.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.huawei.holosens.R;

/**
 * 图片裁剪边框
 */
public class ClipImageBorderView extends View {
    /**
     * 水平方向与View的边距
     */
    private int mHorizontalPadding = 16;
    /**
     * 垂直方向与View的边距
     */
    private int mVerticalPadding;
    /**
     * 绘制的矩形宽度
     */
    private int mWidth;

    /**
     * 边框的宽度 单位dp
     */
    private int mBorderWidth = 1;

    /**
     * 边角线的宽度 单位dp
     */
    private int mCornerWidth = 2;
    /**
     * Arm length of each corner mark, measured from the frame corner; in dp until the constructor
     * converts it.
     */
    private int mCornerLength = 20;

    private Paint mBorderPaint;
    private Paint mCornerPaint;
    private Paint mShadowPaint;


    public ClipImageBorderView(Context context) {
        this(context, null);

    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The four sizes start in dp and become whole pixels here, truncated to int. At density
        // 3.0, 16, 1, 2 and 20 dp become 48, 3, 6 and 60 px; at 1.5 the 1 dp border becomes 1 px,
        // not 1.5.
        mHorizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
                        .getDisplayMetrics());

        mBorderWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources()
                        .getDisplayMetrics());

        mCornerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mCornerWidth, getResources()
                        .getDisplayMetrics());
        mCornerLength = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mCornerLength, getResources()
                        .getDisplayMetrics());

        initShadowPaint(context);
        initBorderPaint(context);
        initCornerPaint(context);
    }

    private void initShadowPaint(Context context) {
        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);

        mShadowPaint.setColor(context.getColor(R.color.black_99));
    }

    private void initBorderPaint(Context context) {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        mBorderPaint.setColor(context.getColor(R.color.white));
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private void initCornerPaint(Context context) {
        mCornerPaint = new Paint();
        mCornerPaint.setAntiAlias(true);
        mCornerPaint.setStyle(Paint.Style.STROKE);

        mCornerPaint.setColor(context.getColor(R.color.white));
        mCornerPaint.setStrokeWidth(mCornerWidth);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Worked case: a 1080 by 1500 view with 48 px margins gives a side of 984 and a top margin
        // of (1500 - 984) / 2 = 258, so the frame spans x 48 to 1032 and y 258 to 1242.
        super.onDraw(canvas);
        // 边框区域宽度
        mWidth = getWidth() - 2 * mHorizontalPadding;
        // 边框距离View顶部的距离
        mVerticalPadding = (getHeight() - mWidth) / 2;
        drawShadow(canvas);
        drawBorder(canvas);
        drawCorners(canvas);
    }

    /**
     * Width and height both return mWidth because the frame is square.
     */
    public int getBorderWidth() {
        return mWidth;
    }

    public int getBorderHeight() {
        return mWidth;
    }

    /**
     * Full-height strips go on the left and right, then top and bottom bands fill only the space
     * between them, so no pixel is painted twice.
     */
    private void drawShadow(Canvas canvas) {
        canvas.drawRect(0, 0, mHorizontalPadding, getHeight(), mShadowPaint);
        canvas.drawRect(getWidth() - mHorizontalPadding, 0,
                getWidth(), getHeight(), mShadowPaint);
        canvas.drawRect(mHorizontalPadding, 0, getWidth() - mHorizontalPadding,
                mVerticalPadding, mShadowPaint);
        canvas.drawRect(mHorizontalPadding, getHeight() - mVerticalPadding,
                getWidth() - mHorizontalPadding, getHeight(), mShadowPaint);
    }

    private void drawBorder(Canvas canvas) {
        canvas.drawRect(mHorizontalPadding, mVerticalPadding,
                getWidth() - mHorizontalPadding, getHeight() - mVerticalPadding,
                mBorderPaint);
    }

    private void drawCorners(Canvas canvas) {
        float left = getBorderLeft();
        float top = getBorderTop();
        float right = getBorderRight();
        float bottom = getBorderBottom();
        // addLine1 shifts each corner stroke outward so its inner edge lines up with the border's
        // inner edge. addLine2 starts each line at the outer edge of the crossing line, so the
        // corner is closed. With border 3 and corner 6, addLine1 is 1.5 and addLine2 is 4.5: the
        // left mark covers left - 4.5 to left + 1.5, the same inner edge as the border.
        float addLine1 = (mCornerWidth - mBorderWidth) / 2.0f;
        float addLine2 = mCornerWidth - mBorderWidth / 2.0f;

        // Each corner gets one vertical and one horizontal line running mCornerLength into the
        // frame; the right and bottom corners mirror the signs.
        canvas.drawLine(left - addLine1, top - addLine2, left - addLine1, top
                + mCornerLength, mCornerPaint);
        canvas.drawLine(left - addLine2, top - addLine1, left + mCornerLength,
                top - addLine1, mCornerPaint);

        canvas.drawLine(right + addLine1, top - addLine2, right + addLine1, top
                + mCornerLength, mCornerPaint);
        canvas.drawLine(right + addLine2, top - addLine1, right - mCornerLength,
                top - addLine1, mCornerPaint);

        canvas.drawLine(left - addLine1, bottom + addLine2, left - addLine1,
                bottom - mCornerLength, mCornerPaint);
        canvas.drawLine(left - addLine2, bottom + addLine1, left
                + mCornerLength, bottom + addLine1, mCornerPaint);

        canvas.drawLine(right + addLine1, bottom + addLine2, right + addLine1,
                bottom - mCornerLength, mCornerPaint);
        canvas.drawLine(right + addLine2, bottom + addLine1, right
                - mCornerLength, bottom + addLine1, mCornerPaint);
    }

    /**
     * These four return the same rectangle drawBorder strokes, in view pixels.
     */
    public int getBorderLeft() {
        return mHorizontalPadding;
    }

    public int getBorderRight() {
        return getWidth() - mHorizontalPadding;
    }

    public int getBorderTop() {
        return mVerticalPadding;
    }

    public int getBorderBottom() {
        return getHeight() - mVerticalPadding;
    }

}
