package com.huawei.holosens.ui.message.setting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MsgSettingsActivity$DestroyClosure extends AroundClosure {
    public MsgSettingsActivity$DestroyClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // State holds the activity at index 0 and the join point at index 1, the order onDestroy
        // builds.
        ((MsgSettingsActivity) this.state[0]).onDestroy();
        return null;
    }
}
