/*
 * Deferred call that, when run, invokes EnterpriseAlarmDetailActivity.onDestroyInternal with the
 * activity and join point held in its state array, then returns null.
 */
package com.huawei.holosens.ui.home;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EnterpriseAlarmDetailActivity$AjcClosure3 extends AroundClosure {
    public EnterpriseAlarmDetailActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EnterpriseAlarmDetailActivity.onDestroyInternal((EnterpriseAlarmDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
