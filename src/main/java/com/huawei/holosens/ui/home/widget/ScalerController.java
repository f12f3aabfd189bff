/*
 * Converts between the zoom slider's vertical offset and the timeline's spacing in pixels per
 * hour, across nine zoom steps. Slider movements arrive through onScrollChange, are mapped to a
 * spacing and pushed to PlayBackView.setCurrentState. A spacing set from elsewhere goes through
 * onOneHourSpaceChange, which maps it back to a slider offset and moves the slider. The fields
 * step, factor and marginTop are outputs of the two conversion methods and are read right after
 * those calls.
 */
package com.huawei.holosens.ui.home.widget;

import android.view.View;

import com.huawei.holosens.utils.ScreenUtils;

class ScalerController implements View.OnScrollChangeListener {
    private final ScalerView mScalerView;
    private final PlayBackView mPlayBackView;
    /**
     * 136dp of slider travel, split into eight 17dp bands, one per step 0 to 7.
     */
    private final int mMaxSliderMarginTop = px(136);
    private double marginTop;
    // 缩放级别，0 到 8
    private int step;
    /**
     * Pixels of hour spacing per pixel of slider travel in the current band.
     */
    private double factor;

    public ScalerController(PlayBackView playBackView, ScalerView scalerView) {
        mPlayBackView = playBackView;
        mScalerView = scalerView;
    }

    /**
     * Inverse of fromTopToOneHour. For example, 45dp per hour falls in the 30 to 60dp range, so
     * step 0 and marginTop = (45 - 30) / (240 / 136) = 8.5dp.
     */
    private void fromOneHourToTop(double nowOneHourSpace, double minOneHourSpace) {
        if (inRange(30, 60, (int) nowOneHourSpace)) {
            step = 0;
            factor = (double) px(240) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace - px(30)) / factor;
        } else if (inRange(60, 120, (int) nowOneHourSpace)) {
            step = 1;
            factor = (double) px(480) / minOneHourSpace;
            marginTop = (int) nowOneHourSpace / factor;
        } else if (inRange(120, 240, (int) nowOneHourSpace)) {
            step = 2;
            factor = (double) px(960) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(120)) / factor;
        } else if (inRange(240, 480, (int) nowOneHourSpace)) {
            step = 3;
            factor = (double) px(1920) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(480)) / factor;
        } else if (inRange(480, 960, (int) nowOneHourSpace)) {
            step = 4;
            factor = (double) px(3840) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(1440)) / factor;
        } else if (inRange(960, 1920, (int) nowOneHourSpace)) {
            step = 5;
            factor = (double) px(7680) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(3840)) / factor;
        } else if (inRange(1920, 2880, (int) nowOneHourSpace)) {
            step = 6;
            factor = (double) px(7680) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(3840)) / factor;
        } else if (inRange(2880, 3840, (int) nowOneHourSpace)) {
            step = 7;
            factor = (double) px(7680) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(3840)) / factor;
        } else {
            step = 8;
            factor = (double) px(7680) / minOneHourSpace;
            marginTop = ((int) nowOneHourSpace + px(3840)) / factor;
        }
    }

    /**
     * Piecewise linear and continuous. Band ends in dp are 0 to 17 for 30 to 60, 17 to 34 for 60
     * to 120, 34 to 51 for 120 to 240, 51 to 68 for 240 to 480, 68 to 85 for 480 to 960, 85 to 102
     * for 960 to 1920, 102 to 119 for 1920 to 2880, and 119 to 136 for 2880 to 3840. For example,
     * an offset of 8.5dp gives 240 / 136 × 8.5 + 30 = 45dp per hour.
     */
    private double fromTopToOneHour(double nowTop, double minOneHourSpace) {
        double res;
        if (nowTop < minOneHourSpace / 8) {
            step = 0;
            factor = (double) px(240) / minOneHourSpace;
            res = factor * nowTop + px(30);
        } else if (nowTop < 2 * minOneHourSpace / 8) {
            step = 1;
            factor = (double) px(480) / minOneHourSpace;
            res = factor * nowTop;
        } else if (nowTop < 3 * minOneHourSpace / 8) {
            step = 2;
            factor = (double) px(960) / minOneHourSpace;
            res = factor * nowTop - px(120);
        } else if (nowTop < 4 * minOneHourSpace / 8) {
            step = 3;
            factor = (double) px(1920) / minOneHourSpace;
            res = factor * nowTop - px(480);
        } else if (nowTop < 5 * minOneHourSpace / 8) {
            step = 4;
            factor = (double) px(3840) / minOneHourSpace;
            res = factor * nowTop - px(1440);
        } else if (nowTop < 6 * minOneHourSpace / 8) {
            step = 5;
            factor = (double) px(7680) / minOneHourSpace;
            res = factor * nowTop - px(3840);
        } else if (nowTop < 7 * minOneHourSpace / 8) {
            step = 6;
            factor = (double) px(7680) / minOneHourSpace;
            res = factor * nowTop - px(3840);
        } else if (nowTop < minOneHourSpace) {
            step = 7;
            factor = (double) px(7680) / minOneHourSpace;
            res = factor * nowTop - px(3840);
        } else {
            step = 8;
            factor = (double) px(7680) / minOneHourSpace;
            res = factor * nowTop - px(3840);
        }
        return res;
    }

    private static boolean inRange(int start, int end, int dis) {
        // Both ends are inclusive, so a boundary value such as exactly 60dp takes the earlier
        // branch, step 0.
        return px(start) <= dis && dis <= px(end);
    }

    private static int px(int dp) {
        return ScreenUtils.dip2px(dp);
    }

    public void onOneHourSpaceChange(double nowOneHourSpace) {
        double oneHourSpace = nowOneHourSpace;
        fromOneHourToTop(oneHourSpace, mMaxSliderMarginTop);
        mPlayBackView.setCurrentState(oneHourSpace, step);
        // Moves the slider to the computed offset and shows it.
        mScalerView.resetSliderMarginTop(marginTop);
    }

    @Override
    public void onScrollChange(View sliderView, int x, int y, int oldX, int oldY) {
        // 竖直位移
        double minOneHourSpace = Math.max(-y, 0f);
        // 每小时间距
        double oneHourSpace = fromTopToOneHour(minOneHourSpace, mMaxSliderMarginTop);
        mPlayBackView.setCurrentState(oneHourSpace, step);
    }
}
