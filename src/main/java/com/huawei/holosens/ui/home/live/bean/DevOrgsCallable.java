/*
 * Abstract Callable that stores one tree node of type N for subclasses, whose call() produces a V.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.util.concurrent.Callable;

/*
 * 树检索异步线程
 */
public abstract class DevOrgsCallable<N, V> implements Callable<V> {
    private N mNode;

    public DevOrgsCallable(N node) {
        this.mNode = node;
    }

    public N getNode() {
        return mNode;
    }
}
