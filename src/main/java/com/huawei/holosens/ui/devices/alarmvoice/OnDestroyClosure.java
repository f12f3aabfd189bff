/*
 * Carries the activity and its join point into TrackPageAspect's destroy advice; run() unpacks
 * them from state and calls onDestroyBody to do the actual destroy work.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnDestroyClosure extends AroundClosure {

    public OnDestroyClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        AlarmVoiceListActivity.onDestroyBody((AlarmVoiceListActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
