/*
 * Flies a copy of an image view's drawable along a curved path to a target view inside a parent
 * container, shrinking it on the way. Running animations are tracked in a process-wide enum
 * singleton. doCartAnimator builds the copy and its animator. The animator's listener registers it
 * in mAnimators and mAnimatorCount on start and removes it on end or cancel, and isAnimating and
 * cancelAllAnimator read that state. Cleanup removes the copy from the parent and notifies the
 * caller.
 */
package com.huawei.holosens.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

/**
 * 动画工具
 */

public enum AnimatorUtils {
    INS;

    /**
     * Counts animations between start and end or cancel; isAnimating compares it with zero.
     */
    private final AtomicInteger mAnimatorCount = new AtomicInteger(0);
    /**
     * Running animators, kept so cancelAllAnimator can reach them and onAnimationEnd can tell
     * whether cancel already handled one.
     */
    private final List<Animator> mAnimators = new ArrayList<>(10);

    /**
     * 取消所有动画
     */
    public void cancelAllAnimator() {
        // Iterates over a copy because each cancel runs onAnimationCancel, which removes the
        // animator from mAnimators. Looping over the live list would throw
        // ConcurrentModificationException.
        for (Animator animator : new ArrayList<>(mAnimators)) {
            animator.cancel();
        }
    }

    /**
     * 从起始视图沿曲线飞向目标视图并逐渐缩小的动画
     */
    public void doCartAnimator(Activity content, final ImageView startView, View endView,
            final ViewGroup parent,
            final OnAnimatorListener listener) {
        // Any null argument returns without adding a view or calling the listener.
        if (null == content || null == startView || null == endView || null == parent) {
            return;
        }

        final ImageView cartImg = new ImageView(content);
        cartImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // startView must hold a drawable, because its intrinsic size sets the copy's starting size
        // of half its width and height.
        final Drawable drawable = startView.getDrawable();
        cartImg.setImageDrawable(drawable);

        final RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        parent.addView(cartImg, params1);

        // Window coordinates become parent coordinates by subtracting the parent's window
        // location. The start point is a quarter of startView's size in from its corner; the end
        // point is the centre of endView.
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        startView.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        endView.getLocationInWindow(endLoc);

        final float startX = startLoc[0] - parentLocation[0] + startView.getWidth() / 4f;
        final float startY = startLoc[1] - parentLocation[1] + startView.getHeight() / 4f;

        float toX = endLoc[0] - parentLocation[0] + endView.getWidth() / 2f;
        float toY = endLoc[1] - parentLocation[1] + endView.getHeight() / 2f;

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint at the start's height, so the path
        // leaves level and bends toward the target.
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        final PathMeasure pathMeasure = new PathMeasure(path, false);

        // Animating distance along the path lets getPosTan turn each value into a point.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(500);

        valueAnimator.setInterpolator(new AccelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float[] mCurrentPosition = new float[2];

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                pathMeasure.getPosTan(value, mCurrentPosition, null);

                // scale runs from 0 to 1, shrinking the copy from 0.5 to 0.15 of intrinsic size; a
                // 200-pixel-wide drawable goes from 100 to 30 pixels.
                float scale = value / pathMeasure.getLength();
                ViewGroup.LayoutParams imgParams = cartImg.getLayoutParams();
                imgParams.width = (int) (drawable.getIntrinsicWidth() * 0.5 - (drawable.getIntrinsicWidth() * 0.35) * scale);
                imgParams.height = (int) (drawable.getIntrinsicHeight() * 0.5 - (drawable.getIntrinsicHeight() * 0.35) * scale);

                cartImg.setLayoutParams(imgParams);

                cartImg.setTranslationX(mCurrentPosition[0]);
                cartImg.setTranslationY(mCurrentPosition[1]);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Registration happens in this callback, so isAnimating stays false until the
                // animator actually begins.
                mAnimatorCount.incrementAndGet();
                mAnimators.add(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Timber.d("onAnimationEnd");
                // Skipped when onAnimationCancel has already handled this animation.
                if (!mAnimators.remove(animation)) {
                    return;
                }
                mAnimatorCount.decrementAndGet();
                parent.removeView(cartImg);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Timber.d("onAnimationCancel");
                // Cancel removes the animator here, so the later onAnimationEnd call finds nothing
                // and skips its cleanup.
                mAnimatorCount.decrementAndGet();
                mAnimators.remove(animation);
                parent.removeView(cartImg);
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * 是否正在动画
     */
    public boolean isAnimating() {
        boolean isAnimating = mAnimatorCount.get() != 0;
        Timber.d("is animating :%s", isAnimating);
        return isAnimating;
    }

    /**
     * 动画接口
     */
    public interface OnAnimatorListener {
        /**
         * 结束
         */
        void onAnimationEnd(Animator animation);

        /**
         * 取消
         */
        void onAnimationCancel(Animator animation);
    }
}
