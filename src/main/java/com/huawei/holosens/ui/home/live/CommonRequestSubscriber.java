package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

/**
 * A CommonSubscriber tagged with what the request was made for, so a late response can tell
 * whether the screen has moved on to something else.
 */
public abstract class CommonRequestSubscriber<T, P> extends CommonSubscriber<T> {
    public final P tag;

    public CommonRequestSubscriber(P tag, RecycleIndicator indicator) {
        super(indicator);
        this.tag = tag;
    }

    public P getTag() {
        return tag;
    }

    /**
     * Compares by reference: the response is stale when the current target is another object.
     */
    public boolean isStale(P current) {
        return current != tag;
    }
}
