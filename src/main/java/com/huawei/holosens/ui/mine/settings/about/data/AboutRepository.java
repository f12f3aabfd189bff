/*
 * Singleton enum that supplies Rx observables for the app version check and for a download path.
 * Each method returns the stream from Api.Imp as it is, so subscribing and threading are up to the
 * caller.
 */
package com.huawei.holosens.ui.mine.settings.about.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;

import rx.Observable;

public enum AboutRepository {
    INSTANCE(AboutDataSource.newInstance());

    private final AboutDataSource dataSource;

    AboutRepository(AboutDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<AppVersionBean>> getAppVersion() {
        return Api.Imp.getAppVersion();
    }

    /**
     * type and value are passed unchanged to Api.Imp.getDownloadPath.
     */
    public Observable<ResponseData<DownloadPathBean>> getDownloadPath(String type, int value) {
        return Api.Imp.getDownloadPath(type, value);
    }
}
