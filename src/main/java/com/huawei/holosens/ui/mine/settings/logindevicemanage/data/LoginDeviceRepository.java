/*
 * Enum singleton INSTANCE that passes login-device requests (listing by account, deleting by
 * client id, renaming a client) straight to Api.Imp and returns its Observables unchanged. The
 * data source is built by LoginDeviceDataSource.newInstance() when the enum class is initialised.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.model.LoginDeviceBean;

import java.util.List;

import rx.Observable;

public enum LoginDeviceRepository {
    INSTANCE(LoginDeviceDataSource.newInstance());

    private final LoginDeviceDataSource dataSource;

    LoginDeviceRepository(LoginDeviceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> deleteClient(String clientId) {
        return Api.Imp.deleteClient(clientId);
    }

    public Observable<ResponseData<List<LoginDeviceBean>>> getLoginDeviceList(String account) {
        return Api.Imp.getLoginDeviceList(account);
    }

    public Observable<ResponseData<Object>> modifyClientName(String clientId, String clientName) {
        return Api.Imp.modifyClientName(clientId, clientName);
    }
}
