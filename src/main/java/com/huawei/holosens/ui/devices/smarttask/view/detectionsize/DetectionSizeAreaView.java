/*
 * Draws the smallest and largest target boxes centred in the view, scaled from frame units to
 * pixels, and lets a drag on a box edge resize one of them. Sizes come in through initSizes,
 * updateTargetSize or adjustTargetSize, and go out through OnSizeChangeListener only during a
 * drag. onTouchEvent records which box was grabbed on down, rewrites that box on each move and
 * clears the drag on any other action.
 */
package com.huawei.holosens.ui.devices.smarttask.view.detectionsize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade.TargetSize;

/**
 * The picture with the smallest and largest detection target drawn as boxes centred on it. Sizes
 * are in picture units of a FRAME_WIDTH x FRAME_HEIGHT frame; dragging a box edge resizes it and
 * reports the new size.
 */
public class DetectionSizeAreaView extends View {
    /**
     * boxOf scales by view size over these values; for example, a width of 960 in a 1000 px view
     * gives a 500 px box.
     */
    private static final int FRAME_WIDTH = 1920;
    private static final int FRAME_HEIGHT = 1080;

    /** Receives sizes changed by dragging. */
    public interface OnSizeChangeListener {
        void onMinSizeChanged(int width, int height);

        void onMaxSizeChanged(int width, int height);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The view owns these sizes and set copies values into them, so no TargetSize object passed in
     * by a caller is kept.
     */
    private final TargetSize mMinSize = new TargetSize(0, 0);
    private final TargetSize mMaxSize = new TargetSize(0, 0);
    private OnSizeChangeListener mListener;
    private boolean mMinFocused;
    private boolean mMaxFocused;
    /** The box being dragged: 1 the smallest, 2 the largest, 0 none. */
    private int mDragging;

    public DetectionSizeAreaView(Context context) {
        this(context, null);
    }

    public DetectionSizeAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    public void initSizes(int minWidth, int minHeight, int maxWidth, int maxHeight) {
        set(mMinSize, minWidth, minHeight);
        set(mMaxSize, maxWidth, maxHeight);
        invalidate();
    }

    /**
     * Fits a size into the frame. Returns true when it had to be changed; the size is then
     * changed in place and drawn.
     */
    public boolean adjustTargetSize(TargetSize size, boolean isMin) {
        // Clamps each side to 0 up to the frame size: 2000 x -5 becomes 1920 x 0 and returns true,
        // while 100 x 100 returns false and is left untouched.
        int width = Math.min(Math.max(size.getWidth(), 0), FRAME_WIDTH);
        int height = Math.min(Math.max(size.getHeight(), 0), FRAME_HEIGHT);
        if (width == size.getWidth() && height == size.getHeight()) {
            return false;
        }
        size.setWidth(width);
        size.setHeight(height);
        updateTargetSize(isMin, size);
        return true;
    }

    public void updateTargetSize(boolean isMin, TargetSize size) {
        if (size == null) {
            return;
        }
        set(isMin ? mMinSize : mMaxSize, size.getWidth(), size.getHeight());
        invalidate();
    }

    /** Highlights the box whose input has the focus. */
    public void setFocusState(boolean isMin, boolean hasFocus) {
        if (isMin) {
            mMinFocused = hasFocus;
        } else {
            mMaxFocused = hasFocus;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The max box is drawn first so the min box lies on top; a focused box is drawn yellow.
        mPaint.setColor(mMaxFocused ? Color.YELLOW : Color.GREEN);
        canvas.drawRect(boxOf(mMaxSize), mPaint);
        mPaint.setColor(mMinFocused ? Color.YELLOW : Color.CYAN);
        canvas.drawRect(boxOf(mMinSize), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The smaller box is tested first, so a touch on both picks it.
                if (nearEdge(boxOf(mMinSize), event.getX(), event.getY())) {
                    mDragging = 1;
                } else if (nearEdge(boxOf(mMaxSize), event.getX(), event.getY())) {
                    mDragging = 2;
                } else {
                    mDragging = 0;
                }
                // Returning false when no edge is hit lets the touch pass on; returning true keeps
                // the later moves coming here.
                return mDragging != 0;
            case MotionEvent.ACTION_MOVE:
                // The size check keeps the division by view size from running before layout.
                if (mDragging != 0 && getWidth() > 0 && getHeight() > 0) {
                    // The box stays centred, so its half size is the distance from the centre.
                    int width = (int) (Math.abs(event.getX() - getWidth() / 2f) * 2 * FRAME_WIDTH / getWidth());
                    // In a 1000 x 500 view, a touch at (750, 375) gives 250 x 2 x 1920 / 1000 =
                    // 960 wide and 125 x 2 x 1080 / 500 = 540 high; the two boxes are not
                    // compared, so either may pass the other.
                    int height = (int) (Math.abs(event.getY() - getHeight() / 2f) * 2 * FRAME_HEIGHT / getHeight());
                    TargetSize size = mDragging == 1 ? mMinSize : mMaxSize;
                    set(size, Math.min(width, FRAME_WIDTH), Math.min(height, FRAME_HEIGHT));
                    invalidate();
                    if (mListener != null) {
                        if (mDragging == 1) {
                            mListener.onMinSizeChanged(size.getWidth(), size.getHeight());
                        } else {
                            mListener.onMaxSizeChanged(size.getWidth(), size.getHeight());
                        }
                    }
                }
                return true;
            // Up, cancel and any other action end the drag.
            default:
                mDragging = 0;
                return true;
        }
    }

    private RectF boxOf(TargetSize size) {
        float halfWidth = size.getWidth() * getWidth() / (2f * FRAME_WIDTH);
        float halfHeight = size.getHeight() * getHeight() / (2f * FRAME_HEIGHT);
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        return new RectF(centreX - halfWidth, centreY - halfHeight, centreX + halfWidth, centreY + halfHeight);
    }

    private boolean nearEdge(RectF box, float x, float y) {
        // An edge counts within 24 px on either side of it; for a box under 48 px wide, inner is
        // empty, its contains returns false, and any touch inside outer grabs the box.
        float slop = 24;
        RectF outer = new RectF(box.left - slop, box.top - slop, box.right + slop, box.bottom + slop);
        RectF inner = new RectF(box.left + slop, box.top + slop, box.right - slop, box.bottom - slop);
        return outer.contains(x, y) && !inner.contains(x, y);
    }

    private static void set(TargetSize size, int width, int height) {
        size.setWidth(width);
        size.setHeight(height);
    }
}
