/*
 * Checks each decoded response for known error codes before it travels further down the Rx chain.
 * An expired-token code swaps the response for the renewal stream that the listener returns. Three
 * other code groups get a numeric code written onto the response, which is then posted on the
 * ERROR_CODE bus channel. Every other response passes through unchanged.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.data.network.request.ResponseData;
import com.jeremyliao.liveeventbus.LiveEventBus;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class TokenOverdueErrorTransform<T> implements Func1<ResponseData<T>, Observable<ResponseData<T>>> {
    private OverdueListener<ResponseData<T>> overdueListener;
    private final String mUrl;

    public TokenOverdueErrorTransform(OverdueListener<ResponseData<T>> overdueListener, String url){
        this.overdueListener = overdueListener;
        this.mUrl = url;
    }

    @Override
    public Observable<ResponseData<T>> call(ResponseData<T> data) {
        String errCode = data.getErrorCode();
        int code = data.getCode();
        // Either signal starts a token renewal. The returned Observable replaces this response, so
        // the branches below are skipped and nothing is posted to the bus.
        if ("IVM.10000002".equals(errCode) || code == 21016){
            Timber.wtf("token overdue, will renewal token. url: %s", mUrl);
            return overdueListener.renewalToken();
        } else if ("IVM.10000003".equals(errCode)) {
            // The numeric code is set before posting, so bus subscribers see 21032. The same
            // changed object is also emitted downstream at the end.
            data.setCode(21032);
            LiveEventBus.get("ERROR_CODE").post(data);
        } else if ("IVM.10020049".equals(errCode)) {
            data.setCode(21031);
            LiveEventBus.get("ERROR_CODE").post(data);
        } else if ("UMS.10000003".equals(errCode) || "EUMS.10000003".equals(errCode)){
            data.setCode(21039);
            LiveEventBus.get("ERROR_CODE").post(data);
        }
        return Observable.just(data);
    }
}
