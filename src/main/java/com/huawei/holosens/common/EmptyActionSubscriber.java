/*
 * Subscriber that ignores every item and keeps only the inherited completion and error logging.
 */
package com.huawei.holosens.common;

public class EmptyActionSubscriber<T> extends CatchErrorSubscriber<T> {
    public EmptyActionSubscriber() {
    }

    @Override
    public void onNext(T t) {
    }
}
