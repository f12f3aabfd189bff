package com.huawei.holosens.ui.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFragment$AjcClosure3 extends AroundClosure {
    public BaseFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Index 0 holds the fragment and index 1 the join point, matching the array built in
        // onPause.
        Object[] state = (Object[]) this.state;
        BaseFragment.onPause_aroundBody2((BaseFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
