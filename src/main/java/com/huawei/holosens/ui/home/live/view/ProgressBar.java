/*
 * Loading spinner drawable. A Ring is drawn into the drawable's bounds. A ValueAnimator runs from
 * 0 to 1 once per second, forever and at constant speed, sets each frame's value as the ring's
 * rotation and invalidates the drawable so the host view redraws it. The spin starts as soon as
 * the drawable is built. onInvisible, a direct stop, or the host view leaving the window cancels
 * it. Reattaching does not restart it, so start must be called again.
 */
package com.huawei.holosens.ui.home.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;

/**
 * Spinning loading ring drawn with a Ring, set as an ImageView's drawable. It starts spinning at
 * once and stops with onInvisible (or when the host view is detached).
 */
public class ProgressBar extends Drawable implements Animatable {
    private final Ring mRing = new Ring();
    private final View mParent;
    private final ValueAnimator mAnimator;

    public ProgressBar(Context context, View parent) {
        this(context, parent, false);
    }

    /**
     * @param light a white ring for dark backgrounds
     */
    public ProgressBar(Context context, View parent, boolean light) {
        mParent = parent;
        // Sizes are in dp: at density 2 the stroke is 5 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        mRing.setStrokeWidth(2.5f * density);
        mRing.setColors(new int[] {context.getColor(light ? R.color.white : R.color.colorPrimary)});
        mRing.setTrackColor(0x33FFFFFF);
        mRing.setStartProgress(0f);
        mRing.setEndProgress(0.75f);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mRing.setRotation((float) animation.getAnimatedValue());
            invalidateSelf();
        });
        parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                stop();
            }
        });
        start();
    }

    /**
     * Stops the spin when the host hides the loading view.
     */
    public void onInvisible() {
        stop();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mRing.draw(canvas, getBounds());
    }

    @Override
    public int getIntrinsicWidth() {
        // A 32 dp square, e.g. 96 px at density 3; the height reuses this width.
        return (int) (mParent.getResources().getDisplayMetrics().density * 32);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the ring's arc paint takes the alpha.
        mRing.arcPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mRing.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The isStarted guard keeps a repeated start from resetting a running spin back to its
        // first frame.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        // Cancel leaves the ring at its last rotation, and isRunning then reports false.
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
