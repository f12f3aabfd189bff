/*
 * Single shared access point for fill-light mode: the lone enum constant wraps one
 * FillLightModeDataSource, and both methods forward their arguments to it unchanged and return its
 * Observable.
 */
package com.huawei.holosens.ui.devices.filllight.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;

import rx.Observable;

public enum FillLightModeRepository {
    /**
     * The data source is built once, when the enum is first initialised, and every caller of
     * INSTANCE shares it.
     */
    INSTANCE(FillLightModeDataSource.newInstance());

    private final FillLightModeDataSource dataSource;

    FillLightModeRepository(FillLightModeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 获取补光灯灯光模式
     */
    public Observable<ResponseData<FillLightModeBean>> getFillLightMode(String deviceId, String channelId) {
        return dataSource.getFillLightMode(deviceId, channelId);
    }

    /**
     * 设置补光灯灯光模式
     */
    public Observable<ResponseData<Object>> setFillLightMode(String deviceId, String channelId, String mode) {
        return dataSource.setFillLightMode(deviceId, channelId, mode);
    }
}
