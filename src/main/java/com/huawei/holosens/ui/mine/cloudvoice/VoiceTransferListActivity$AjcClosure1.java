package com.huawei.holosens.ui.mine.cloudvoice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the onDestroy body for TrackPageAspect; state[0] is the activity and state[1] the join
 * point, in the order onDestroy builds them.
 */
public class VoiceTransferListActivity$AjcClosure1 extends AroundClosure {
    public VoiceTransferListActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        VoiceTransferListActivity ajc$target = (VoiceTransferListActivity) state[0];
        // onDestroy returns nothing, so the closure returns null.
        VoiceTransferListActivity.onDestroy_aroundBody0(ajc$target, (JoinPoint) state[1]);
        return null;
    }
}
