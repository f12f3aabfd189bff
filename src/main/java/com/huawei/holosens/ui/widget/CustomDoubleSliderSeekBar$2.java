package com.huawei.holosens.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.huawei.holosens.track.TrackLoadAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CustomDoubleSliderSeekBar$2 implements TextWatcher {
    public static JoinPoint.StaticPart joinPoint = null;
    public CustomDoubleSliderSeekBar bar;

    static {
        initJoinPoint();
    }

    public static final void applyLowText(CustomDoubleSliderSeekBar$2 customDoubleSliderSeekBar$2, CharSequence charSequence, int start, int before, int count, JoinPoint joinPoint) {
        CustomDoubleSliderSeekBar.applyInput(customDoubleSliderSeekBar$2.bar, charSequence, true);
    }

    public static final void aroundTextChanged(CustomDoubleSliderSeekBar$2 customDoubleSliderSeekBar$2, CharSequence charSequence, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
        TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackLoadAspect, System.currentTimeMillis());
        try {
            applyLowText(customDoubleSliderSeekBar$2, charSequence, start, before, count, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CustomDoubleSliderSeekBar.java", CustomDoubleSliderSeekBar$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.widget.CustomDoubleSliderSeekBar$2", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 61);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, new Object[]{charSequence, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
        aroundTextChanged(this, charSequence, start, before, count, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
