/*
 * Holds the activity and its onDestroy join point as closure state, so that when the page-tracking
 * aspect proceeds, run hands them to DeviceInitActivity.onDestroyBody; it ignores its own args and
 * returns null.
 */
package com.huawei.holosens.ui.devices.ap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceInitActivityOnDestroyClosure extends AroundClosure {
    public DeviceInitActivityOnDestroyClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DeviceInitActivity.onDestroyBody((DeviceInitActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
