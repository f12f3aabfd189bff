package com.huawei.holosens.ui.widget;

import android.widget.LinearLayout;

import timber.log.Timber;

public class CustomDoubleSliderSeekBar extends LinearLayout {
    public DoubleSliderSeekBar doubleSliderSeekBar;

    public static void applyInput(CustomDoubleSliderSeekBar bar, CharSequence charSequence, boolean isLow) {
        bar.applyTextProgress(charSequence, isLow);
    }

    public void setOnSeekBarChangeListener(DoubleSliderSeekBar.OnSeekBarChangeListener listener) {
        doubleSliderSeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setProgressHigh(double num) {
        doubleSliderSeekBar.setProgressHigh(num);
    }

    public void setProgressLow(double num) {
        doubleSliderSeekBar.setProgressLow(num);
    }

    public final void applyTextProgress(CharSequence charSequence, boolean isLow) {
        try {
            int parseInt = Integer.parseInt(charSequence.toString().trim());
            if (parseInt < 150 || parseInt > 1000) {
                return;
            }
            if (isLow) {
                if (parseInt > doubleSliderSeekBar.getProgressHighNum()) {
                    return;
                }
                doubleSliderSeekBar.setProgressLow(parseInt);
                return;
            }
            if (parseInt < doubleSliderSeekBar.getProgressLowNum()) {
                return;
            }
            doubleSliderSeekBar.setProgressHigh(parseInt);
        } catch (NumberFormatException e) {
            Timber.d(e);
        }
    }

    protected CustomDoubleSliderSeekBar() {
        super(null);
    }
}
