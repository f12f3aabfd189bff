/*
 * Slides a view vertically by its own height over 200 ms: in from below while showing it, or down
 * out of place while hiding it.
 */
package com.huawei.holosens.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bottom bar in from below and out to below.
 */
public class AnimUtil {
    private static final long DURATION = 200;

    private AnimUtil() {
    }

    public static void showFromBotton(View view) {
        view.setVisibility(View.VISIBLE);
        // The Y delta runs from 1 to 0 of the view's own height, so it starts one full height
        // lower and ends in place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    public static void hiddenToBottom(View view) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        // GONE is set in the same call that starts the slide.
        view.setVisibility(View.GONE);
    }
}
