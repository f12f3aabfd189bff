/*
 * Pass-through for reading and writing a device channel's fill-light mode: each method hands its
 * arguments straight to Api.Imp and returns that Observable unchanged, and FillLightModeRepository
 * holds one instance and forwards to it.
 */
package com.huawei.holosens.ui.devices.filllight.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;

import rx.Observable;

public class FillLightModeDataSource {
    /**
     * The class holds no state, so each call returns a new but interchangeable instance.
     */
    public static FillLightModeDataSource newInstance() {
        return new FillLightModeDataSource();
    }

    public Observable<ResponseData<FillLightModeBean>> getFillLightMode(String deviceId, String channelId) {
        return Api.Imp.getFillLightMode(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> setFillLightMode(String deviceId, String channelId, String mode) {
        return Api.Imp.setFillLightMode(deviceId, channelId, mode);
    }
}
