package com.huawei.holosens.main.fragment.device.scan.zxing.listener;

/**
 * Answer of a scan request.
 */
public interface ResponseListener<T> {
    void onSuccess(T successMsg);

    void onError(RequestError errorMsg);
}
