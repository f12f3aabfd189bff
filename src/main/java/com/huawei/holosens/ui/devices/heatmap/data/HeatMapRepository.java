package com.huawei.holosens.ui.devices.heatmap.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;

import java.lang.reflect.Type;

import rx.Observable;

/**
 * Responsible for data network request of heatmap
 */
public enum HeatMapRepository {
    /**
     * A single-constant enum, so every caller shares one repository instance.
     */
    INSTANCE;

    public Observable<ResponseData<CmdResult<Object>>>
    requestSpaceHeatMap(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        // The anonymous TypeToken subclass keeps the generic type CmdResult<Object>, which a plain
        // class literal would lose.
        Type type = new TypeToken<CmdResult<Object>>() {}.getType();
        return Api.Imp.sendCmd(baseRequestParam, deviceId, channelId, type);
    }

    public Observable<ResponseData<CmdResult<Object>>>
    requestTimeHeatMap(BaseRequestParam param, String deviceId, String channelId) {
        Type type = new TypeToken<CmdResult<Object>>() {}.getType();
        return Api.Imp.sendCmd(param, deviceId, channelId, type);
    }

    public Observable<ResponseData<CmdResult<Object>>> requestSnapPic(String deviceId, String channelId) {
        // Integer.parseInt throws NumberFormatException when channelId is not a decimal integer.
        return ApiForDevice.INSTANCE.requestSnapPic(deviceId, Integer.parseInt(channelId));
    }
}
