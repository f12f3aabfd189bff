/*
 * An AspectJ around closure that lets the page-tracking aspect run AlarmVoiceAddActivity's real
 * onDestroy body, using the activity and join point stored in its state array.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlarmVoiceAddActivity$AjcClosure3 extends AroundClosure {
    public AlarmVoiceAddActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AlarmVoiceAddActivity.onDestroy_aroundBody2((AlarmVoiceAddActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
