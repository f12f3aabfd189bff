/*
 * Holds a single shared instance that forwards logout and verification-code requests straight to
 * the network API, returning each call's response as an Observable for the caller to subscribe to.
 */
package com.huawei.holosens.ui.mine.settings.logout.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;

import rx.Observable;

public enum LogoutRepository {
    /**
     * The data source is created once, when the enum constant is first loaded.
     */
    INSTANCE(LogoutDataSource.newInstance());

    private final LogoutDataSource dataSource;

    LogoutRepository(LogoutDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> logout(String uuid) {
        return Api.Imp.logout(uuid);
    }

    public Observable<ResponseData<Object>> verifyCode(String account, String code) {
        return Api.Imp.verifyCode(account, code);
    }
}
