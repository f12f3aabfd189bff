package com.huawei.holosens.ui.devices.ap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the activity and join point so the page aspect can run the real onDestroy body when it
 * proceeds.
 */
public class WifiListActivity$AjcClosure3 extends AroundClosure {
    public WifiListActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state[0] is the activity and state[1] the join point, in the order packed by onDestroy.
        Object[] state = this.state;
        WifiListActivity.onDestroy_aroundBody2((WifiListActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
