package com.huawei.holosens.ui.discovery.video;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the destroy advice; running it performs the onDestroy body. State index 0 must
 * be the activity and index 1 the join point.
 */
public class MediaVideoActivity$AjcClosure3 extends AroundClosure {
    public MediaVideoActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MediaVideoActivity.onDestroy_aroundBody2((MediaVideoActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
