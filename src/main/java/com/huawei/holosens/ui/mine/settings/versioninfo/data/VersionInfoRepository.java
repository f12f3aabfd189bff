/*
 * Singleton enum that supplies the version-info list as an RxJava Observable. getVersionInfoList
 * returns the observable from MockService directly.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo.data;

import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;

import java.util.List;

import rx.Observable;

/**
 * version info repository.
 */
public enum VersionInfoRepository {

    /**
     * The data source is built once, when the enum class is initialized.
     */
    INSTANCE(VersionInfoDataSource.newInstance());

    private final VersionInfoDataSource dataSource;

    VersionInfoRepository(VersionInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * get version info list.
     *
     * @return observable
     */
    public Observable<ResponseData<List<VersionInfoBean>>> getVersionInfoList() {
        return MockService.mockVersionInfoList();
    }
}
