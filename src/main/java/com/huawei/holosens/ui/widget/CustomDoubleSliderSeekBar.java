/*
 * Wraps a DoubleSliderSeekBar and lets typed text move its low or high thumb. The two TextWatcher
 * classes forward each text change to applyTextProgress through the static applyInput: the low
 * watcher passes isLow true and the high watcher passes false. Before forwarding, each watcher
 * stamps the current time on TrackLoadAspect. A typed value is applied only if it parses as an
 * integer from 150 to 1000 and keeps the low thumb no higher than the high thumb.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import com.huawei.holosens.track.TrackLoadAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class CustomDoubleSliderSeekBar extends LinearLayout {
    /**
     * The wrapped slider; every setter here delegates to it.
     */
    public DoubleSliderSeekBar doubleSliderSeekBar;

    public static void applyInput(CustomDoubleSliderSeekBar bar, CharSequence text, boolean isLow) {
        bar.applyTextProgress(text, isLow);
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

    /**
     * Example with the high thumb at 800: " 300 " trims to 300, is in range and is not above 800,
     * so the low thumb moves to 300. "1200" is out of range and is ignored. "abc" or empty text
     * throws NumberFormatException, which is only logged. A value equal to the other thumb is
     * accepted.
     */
    public final void applyTextProgress(CharSequence text, boolean isLow) {
        try {
            int value = Integer.parseInt(text.toString().trim());
            if (value < 150 || value > 1000) {
                return;
            }
            if (isLow) {
                if (value > doubleSliderSeekBar.getProgressHighNum()) {
                    return;
                }
                doubleSliderSeekBar.setProgressLow(value);
                return;
            }
            // A high value below the current low value is ignored, so the thumbs never cross.
            if (value < doubleSliderSeekBar.getProgressLowNum()) {
                return;
            }
            doubleSliderSeekBar.setProgressHigh(value);
        } catch (NumberFormatException e) {
            Timber.d(e);
        }
    }

    public CustomDoubleSliderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slider is created in code and added as a child, so it exists before any delegating
        // setter is called.
        doubleSliderSeekBar = new DoubleSliderSeekBar(context);
        addView(doubleSliderSeekBar);
    }

    /**
     * Listener whose three callbacks do nothing, for use where a listener is required but no
     * reaction is wanted.
     */
    static class EmptySeekBarChangeListener implements DoubleSliderSeekBar.OnSeekBarChangeListener {


        @Override // com.huawei.holosens.ui.widget.DoubleSliderSeekBar.OnSeekBarChangeListener
        public void onProgressChanged(DoubleSliderSeekBar seekBar, double low, double high) {
        }

        @Override // com.huawei.holosens.ui.widget.DoubleSliderSeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch() {
        }

        @Override // com.huawei.holosens.ui.widget.DoubleSliderSeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch() {
        }
    }

    static class LowTextWatcher implements TextWatcher {
        /**
         * Static part for onTextChanged, built once and shared by all low watchers.
         */
        public static JoinPoint.StaticPart joinPoint = null;
        /**
         * Target widget. It must be assigned before the first text change; a null target fails
         * inside applyLowText and the failure surfaces as an IllegalStateException.
         */
        public CustomDoubleSliderSeekBar bar;

        static {
            initJoinPoint();
        }

        public static final void applyLowText(LowTextWatcher watcher, CharSequence text, int start, int before, int count, JoinPoint joinPoint) {
            CustomDoubleSliderSeekBar.applyInput(watcher.bar, text, true);
        }

        /**
         * Records the current time before the update is applied. Any Throwable is rethrown as an
         * IllegalStateException carrying the stack trace text.
         */
        public static final void aroundTextChanged(LowTextWatcher watcher, CharSequence text, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackLoadAspect, System.currentTimeMillis());
            try {
                applyLowText(watcher, text, start, before, count, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("CustomDoubleSliderSeekBar.java", LowTextWatcher.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.widget.CustomDoubleSliderSeekBar$LowTextWatcher", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 61);
        }

        /**
         * Only onTextChanged acts; the before and after callbacks are intentionally empty.
         */
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // The text and the boxed ints are packed in declared order so that the join point
            // exposes them as the method's arguments.
            JoinPoint point = Factory.makeJP(joinPoint, this, this, new Object[]{text, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
            aroundTextChanged(this, text, start, before, count, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
        }
    }

    /**
     * Mirror of LowTextWatcher that drives the high thumb by passing isLow false.
     */
    static class HighTextWatcher implements TextWatcher {
        public static JoinPoint.StaticPart joinPoint = null;
        public CustomDoubleSliderSeekBar bar;

        static {
            initJoinPoint();
        }

        public static final void applyHighText(HighTextWatcher watcher, CharSequence text, int start, int before, int count, JoinPoint joinPoint) {
            CustomDoubleSliderSeekBar.applyInput(watcher.bar, text, false);
        }

        public static final void aroundTextChanged(HighTextWatcher watcher, CharSequence text, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackLoadAspect, System.currentTimeMillis());
            try {
                applyHighText(watcher, text, start, before, count, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("CustomDoubleSliderSeekBar.java", HighTextWatcher.class);
            joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.widget.CustomDoubleSliderSeekBar$HighTextWatcher", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 71);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, new Object[]{text, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
            aroundTextChanged(this, text, start, before, count, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
        }
    }
}
