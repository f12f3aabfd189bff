package com.huawei.holosens.ui.home.addgroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddGroupActivity$AjcClosure7 extends AroundClosure {
    public AddGroupActivity$AjcClosure7(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state[0] holds the activity and state[1] the join point; onDestroy returns nothing, so
        // null.
        ((AddGroupActivity) this.state[0]).onDestroy();
        return null;
    }
}
