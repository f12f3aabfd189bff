/*
 * An AspectJ around-advice closure whose run takes the activity from state[0] and the join point
 * from state[1], calls the onDestroy body with them, and returns null.
 */
package com.huawei.holosens.ui.home.live;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 环绕通知闭包，执行 LiveBroadActivity 原本的 onDestroy 逻辑
 */
public class OnDestroyClosure extends AroundClosure{

    public OnDestroyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LiveBroadActivity.onDestroy_aroundBody6((LiveBroadActivity) state[0],(JoinPoint) state[1]);
        return null;
    }
}
