package com.huawei.holosens.ui.home.add.capture;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the onDestroy body of CaptureActivity for the page track aspect.
 */
public class CaptureActivity$AjcClosure3 extends AroundClosure {
    public CaptureActivity$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // state[0] is the activity and state[1] the join point, in the order onDestroy packs them.
        Object[] state = this.state;
        CaptureActivity.onDestroy_aroundBody2((CaptureActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
