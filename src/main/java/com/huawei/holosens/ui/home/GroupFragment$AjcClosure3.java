package com.huawei.holosens.ui.home;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the original onPause body of GroupFragment for the page tracking aspect.
public class GroupFragment$AjcClosure3 extends AroundClosure {
    public GroupFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The run arguments are ignored; the fragment and join point come from the constructor
        // state.
        Object[] state = this.state;
        GroupFragment.onPauseBody((GroupFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
