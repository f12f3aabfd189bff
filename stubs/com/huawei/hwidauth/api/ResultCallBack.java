// Stand-in for Huawei ID sign-in's callback (com.huawei.hwidauth.api.ResultCallBack, not served).
package com.huawei.hwidauth.api;

public interface ResultCallBack<T> {
    void onResult(T result);
}
