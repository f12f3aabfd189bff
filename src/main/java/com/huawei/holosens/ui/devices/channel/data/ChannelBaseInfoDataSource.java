/*
 * Forwards GB28181 and holo channel-info lookups straight to Api.Imp and returns its Observables
 * unchanged. Each lookup is keyed by a device id and a channel id. No caching, mapping or
 * threading is added here.
 */
package com.huawei.holosens.ui.devices.channel.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import rx.Observable;

/**
 * 通道基本信息数据源
 */
public class ChannelBaseInfoDataSource {

    /**
     * Gives a fresh instance on each call; ChannelBaseInfoRepository keeps the one it builds for
     * its whole lifetime.
     */
    public static ChannelBaseInfoDataSource newInstance() {
        return new ChannelBaseInfoDataSource();
    }

    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getGb28181ChannelInfo(deviceId, channelId);
    }

    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, channelId);
    }

}
