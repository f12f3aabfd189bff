package com.huawei.holosens.ui.home.live.util;

/**
 * A Runnable that keeps the value it was posted with, so it can tell whether it is outdated.
 */
public abstract class ParamRunnable<P> implements Runnable {
    private final P param;

    public ParamRunnable(P param) {
        this.param = param;
    }

    public P getParam() {
        return param;
    }
}
