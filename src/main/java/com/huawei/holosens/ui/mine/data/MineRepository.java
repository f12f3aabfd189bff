/*
 * Enum singleton that gives the "mine" screens Rx observables for the current user's account info
 * and for logging out, each obtained straight from Api.Imp.
 */
package com.huawei.holosens.ui.mine.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;

import rx.Observable;

public enum MineRepository {

    /**
     * The single instance is built with a fresh MineDataSource when the enum class loads.
     */
    INSTANCE(MineDataSource.newInstance());

    private final MineDataSource dataSource;

    MineRepository(MineDataSource mDataSource) {
        this.dataSource = mDataSource;
    }

    public Observable<ResponseData<AccountInfoBean>> getAccountInfo(){
        return Api.Imp.getOwnUser();
    }

    public Observable<ResponseData<LoginBean>> logout() {
        return Api.Imp.logout();
    }
}
