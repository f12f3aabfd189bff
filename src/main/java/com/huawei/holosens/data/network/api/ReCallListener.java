package com.huawei.holosens.data.network.api;

import rx.Observable;

/**
 * token过期重新调用过程中处理接口
 *
 * @param <T> 泛型对象
 */
interface ReCallListener<T> {
    /**
     * Repeats the original request after the new token is stored. Its result replaces the renewal
     * reply.
     */
    Observable<T> reCall();
}
