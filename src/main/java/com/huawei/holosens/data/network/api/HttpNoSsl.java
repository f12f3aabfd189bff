package com.huawei.holosens.data.network.api;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Single-instance enum for downloads over the client without the pinned certificate
 * (ClientNoSsl); the Actions proxy is created once and shared by all calls.
 */
enum HttpNoSsl {
    ops;

    private final Actions api = ClientNoSsl.INSTANCE.create(Actions.class);

    public Observable<ResponseBody> fileDownload(String url) {
        // No schedulers are applied here, so the caller chooses the threads.
        return api.fileDownload(url);
    }
}
