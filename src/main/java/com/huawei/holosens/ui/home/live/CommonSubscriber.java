/*
 * Decides whether each response still reaches subclass code: a subscriber whose RecycleIndicator
 * reports invalid drops it, and subclasses implement only onSuccess.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

/**
 * Passes each response to onSuccess while its RecycleIndicator is still valid.
 */
public abstract class CommonSubscriber<T> extends CatchErrorSubscriber<T> {
    public final RecycleIndicator indicator;

    public CommonSubscriber(RecycleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onNext(T t) {
        // A null indicator means no check, so every response reaches onSuccess.
        if (indicator != null && !indicator.isValid()) {
            return;
        }
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
