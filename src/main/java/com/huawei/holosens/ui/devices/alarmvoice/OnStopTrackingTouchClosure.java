/*
 * Carries the activity, the seek bar and the join point into TrackSeekingAspect's around advice,
 * and runs onStopTrackingTouchBody when the aspect proceeds.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.widget.SeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnStopTrackingTouchClosure extends AroundClosure {
    public OnStopTrackingTouchClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match the array built in onStopTrackingTouch: activity, seek bar,
        // then join point.
        AlarmVoiceLightActivity.onStopTrackingTouchBody((AlarmVoiceLightActivity)state[0], (SeekBar)state[1], (JoinPoint)state[2]);
        return null;
    }
}
