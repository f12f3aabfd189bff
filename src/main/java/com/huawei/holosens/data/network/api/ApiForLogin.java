/*
 * Posts login token and account check requests to the HttpApig client, taking both headers and
 * body from the caller's BaseRequestParam and having the reply parsed as AuthLoginBean.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.model.login.AuthLoginBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public enum ApiForLogin {
    INSTANCE;

    public Observable<ResponseData<AuthLoginBean>> getAuthToken(BaseRequestParam request) {
        // Unlike the other API enums, no user id or HeaderUtil headers are added here; only what
        // the caller put into the request is sent. The anonymous TypeToken keeps the generic type
        // so the reply can be parsed.
        return HttpApig.ops.postWithHeaders("/v1/users/oauth2/token",
                request.buildHeader(),
                request.build(),
                new TypeToken<AuthLoginBean>() {
                }.getType());
    }

    public Observable<ResponseData<AuthLoginBean>> checkHoloAccount(BaseRequestParam request) {
        return HttpApig.ops.postWithHeaders("/v1/users/migrate/account/check-holo",
                request.buildHeader(),
                request.build(),
                new TypeToken<AuthLoginBean>() {
                }.getType());
    }
}
