/*
 * Maps values linearly onto the width minus one thumb radius at each end, so a thumb at min or max
 * stays fully inside the view. A touch down picks the nearer thumb. Each later move passes the
 * touched value to that thumb's setter, which clamps it, redraws and reports the range. The
 * listener hears start and stop around those reports.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.holosens.R;

/**
 * A seek bar with two thumbs choosing a range [low, high] between min and max (attributes dss_min
 * and dss_max of R.styleable.DoubleSliderSeekBar, default 0 and 100). The nearer thumb follows
 * a drag; the thumbs never cross.
 */
public class DoubleSliderSeekBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp converted to pixels; it is also the track's inset at each end and half the requested
     * height.
     */
    private final float mThumbRadius;
    private double mMin;
    private double mMax;
    private double mLow;
    private double mHigh;
    /**
     * Chosen on each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean mDraggingLow;
    private OnSeekBarChangeListener mListener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(DoubleSliderSeekBar seekBar, double low, double high);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    public DoubleSliderSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSliderSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSliderSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DoubleSliderSeekBar);
        mMin = array.getFloat(R.styleable.DoubleSliderSeekBar_dss_min, 0);
        mMax = array.getFloat(R.styleable.DoubleSliderSeekBar_dss_max, 100);
        array.recycle();
        // The starting range spans the whole scale, so both thumbs sit at the ends.
        mLow = mMin;
        mHigh = mMax;
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(4 * density);
        mRangePaint.setColor(Color.parseColor("#256FFF"));
        mRangePaint.setStrokeWidth(4 * density);
        mThumbPaint.setColor(Color.parseColor("#256FFF"));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public double getProgressLowNum() {
        return mLow;
    }

    public double getProgressHighNum() {
        return mHigh;
    }

    /**
     * Kept between min and the high thumb.
     */
    public void setProgressLow(double low) {
        // E.g. with min 0 and high 60, setProgressLow(80) gives 60 and setProgressLow(-5) gives 0.
        mLow = Math.max(mMin, Math.min(low, mHigh));
        changed();
    }

    /**
     * Kept between the low thumb and max.
     */
    public void setProgressHigh(double high) {
        // E.g. with low 20 and max 100, setProgressHigh(10) gives 20 and setProgressHigh(150)
        // gives 100.
        mHigh = Math.min(mMax, Math.max(high, mLow));
        changed();
    }

    private void changed() {
        invalidate();
        // This also fires on calls from code, not only on drags.
        if (mListener != null) {
            mListener.onProgressChanged(this, mLow, mHigh);
        }
    }

    private float xOf(double value) {
        float width = getWidth() - 2 * mThumbRadius;
        // E.g. width 220 px and radius 10 leave 200 px; value 25 on 0..100 maps to 10 + 0.25 * 200
        // = 60. When min equals max, every value maps to the left end, which avoids dividing by
        // zero.
        return (float) (mThumbRadius + (mMax == mMin ? 0 : (value - mMin) / (mMax - mMin) * width));
    }

    private double valueOf(float x) {
        float width = getWidth() - 2 * mThumbRadius;
        // This is the inverse of xOf, with the ratio clamped to 0..1 so that touches past either
        // end pin to min or max. A usable width of zero or less, as before layout, yields min.
        double ratio = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - mThumbRadius) / width));
        return mMin + ratio * (mMax - mMin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec as given. The height asks for one thumb diameter plus
        // vertical padding, which resolveSize may adjust to fit the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (mThumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(mThumbRadius, y, getWidth() - mThumbRadius, y, mTrackPaint);
        // Drawn after the gray track and before the thumbs, so the thumbs sit on top.
        canvas.drawLine(xOf(mLow), y, xOf(mHigh), y, mRangePaint);
        canvas.drawCircle(xOf(mLow), y, mThumbRadius, mThumbPaint);
        canvas.drawCircle(xOf(mHigh), y, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the low thumb, so when both thumbs overlap it is the low one that
                // moves; it can then only go left, because the low thumb is clamped at high.
                mDraggingLow = Math.abs(event.getX() - xOf(mLow)) <= Math.abs(event.getX() - xOf(mHigh));
                if (mListener != null) {
                    mListener.onStartTrackingTouch();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                // The thumb jumps to the touch point at once, before any move.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(double value) {
        if (mDraggingLow) {
            setProgressLow(value);
        } else {
            setProgressHigh(value);
        }
    }
}
