/*
 * Around-closure that, when run, calls HomeFragment's onPause body with the fragment and join
 * point held in its state array.
 */
package com.huawei.holosens.ui.home;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeFragment$AjcClosure1 extends AroundClosure {

    public HomeFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] params) {
        // Index 0 must hold a HomeFragment and index 1 a JoinPoint, or the casts below throw
        // ClassCastException; params is ignored.
        Object[] state = this.state;
        HomeFragment.onPause_aroundBody0((HomeFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
