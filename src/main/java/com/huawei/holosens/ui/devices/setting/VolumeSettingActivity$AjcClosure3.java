package com.huawei.holosens.ui.devices.setting;

import android.widget.SeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the seeking around advice. run ignores its args and calls the stop-tracking
 * body with the state captured at construction.
 */
public class VolumeSettingActivity$AjcClosure3 extends AroundClosure {
    public VolumeSettingActivity$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order is activity, seek bar, then join point, matching the array built in
        // onStopTrackingTouch.
        VolumeSettingActivity.onStopTrackingTouch_aroundBody2((VolumeSettingActivity) state[0], (SeekBar) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
