/*
 * Error-catching subscriber that carries one value, fixed at construction, for subclass callbacks
 * to read.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.common.CatchErrorSubscriber;

public abstract class ParamSubscriber<T, P> extends CatchErrorSubscriber<T> {
    public final P param;

    public ParamSubscriber(P param) {
        this.param = param;
    }

    public P getParam() {
        return param;
    }
}
