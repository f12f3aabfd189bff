package com.huawei.holosens.data.network.api;

import rx.Observable;

/**
 * Token过期接口
 *
 * @param <T> 目标类
 */
interface OverdueListener<T> {
    /**
     * Called for codes 21016 and 21031. The returned Observable is emitted in place of the expired
     * response.
     */
    Observable<T> renewalToken();
}
