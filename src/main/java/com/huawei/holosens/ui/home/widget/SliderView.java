/*
 * Draws a rounded vertical thumb that the user drags up and down inside the view. It moves the
 * thumb by scrolling the view's own content rather than by changing where the thumb is drawn.
 * onDraw always paints the thumb at the top of the content, and a non-positive scrollY shifts it
 * down by -scrollY pixels, so the thumb's on-screen top equals -getScrollY(). onTouchEvent keeps
 * that offset between 0 and mHeight minus the thumb height. It also calls the ScalerView given
 * through setParentView when a touch starts and when it ends.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class SliderView extends View {
    private final RectF SLIDER_RECT_F = new RectF();
    private final int SLIDER_WIDTH;
    private final int SLIDER_HEIGHT;
    private final Paint mSliderPaint;
    private ScalerView mScalerView;
    private int mWidth;
    private int mHeight;
    private float mPreY;
    private boolean mCanSliderMove = false;

    public SliderView(Context context) {
        super(context);
        SLIDER_WIDTH = ScreenUtils.dip2px(12);
        SLIDER_HEIGHT = ScreenUtils.dip2px(64);
        mSliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public SliderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        SLIDER_WIDTH = ScreenUtils.dip2px(12);
        SLIDER_HEIGHT = ScreenUtils.dip2px(64);
        mSliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    /**
     * 初始化。
     */
    private void init() {
        mSliderPaint.setColor(ResUtils.getColor(R.color.color_C5CCD3));
    }

    /**
     * Touch y is in view coordinates, so the thumb's visible band starts at -getScrollY(). For
     * example, with scrollY -50 and a 128 px thumb, y from 50 up to but not including 178 counts
     * as a hit.
     */
    private boolean isInSliderView(float y) {
        float startY = -getScrollY();
        float endY = startY + SLIDER_HEIGHT;
        return startY <= y && endY > y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int sliderRadius = SLIDER_WIDTH / 2;
        // Centres the thumb horizontally, and a corner radius of half the width gives it fully
        // round ends.
        float startX = (mWidth - SLIDER_WIDTH) / 2.0F;
        SLIDER_RECT_F.set(startX, 0, startX + SLIDER_WIDTH, SLIDER_HEIGHT);
        canvas.drawRoundRect(SLIDER_RECT_F, sliderRadius, sliderRadius, mSliderPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is taken straight from the specs whatever their mode, and these cached values drive
        // both the centring and the drag limit.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mScalerView != null) {
                    mScalerView.stopTimer();
                }
                // Only a press on the thumb enables dragging. A press elsewhere is still consumed
                // by returning true, but the moves that follow are ignored.
                if (isInSliderView(event.getY())) {
                    mPreY = event.getY();
                    mCanSliderMove = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mCanSliderMove) {
                    return true;
                }

                float currentY = event.getY();
                if (currentY > mPreY) {
                    // move down
                    int canMoveHeight = mHeight - SLIDER_HEIGHT + getScrollY();
                    if (canMoveHeight > 0) {
                        int moveHeight = (int) Math.min(canMoveHeight, currentY - mPreY);
                        scrollBy(0, -moveHeight);
                    }
                } else {
                    // move up
                    if (getScrollY() < 0) {
                        // Moving up never scrolls past 0, which keeps the thumb from leaving
                        // through the top.
                        int moveHeight = (int) Math.min(-getScrollY(), mPreY - currentY);
                        scrollBy(0, moveHeight);
                    }
                }
                // Updated after every move so that each step uses only the distance since the
                // previous event.
                mPreY = currentY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCanSliderMove = false;
                if (mScalerView != null) {
                    mScalerView.showSlider();
                }
                // falls through to the log below
            default:
                Timber.d("unknown condition");
                break;
        }
        return true;
    }

    public void setParentView(ScalerView scalerView) {
        mScalerView = scalerView;
    }
}
