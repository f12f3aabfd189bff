package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Deferred onDestroy teardown. The state array holds the activity, then the join point, in that
 * order.
 */
public class AlarmPlanAddActivity$AjcClosure7 extends AroundClosure {

    public AlarmPlanAddActivity$AjcClosure7(Object[] state) {
        super(state);
    }

    /**
     * Runs handleDestroy with the activity and join point packed by onDestroy.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AlarmPlanAddActivity.handleDestroy((AlarmPlanAddActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
