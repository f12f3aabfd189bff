/*
 * Single-instance entry point for channel info, device renaming, channel deletion, target identify
 * protocol settings and raw device commands. Only the two info lookups go through the held data
 * source. Every other method calls Api.Imp or ApiForSetting.INSTANCE directly and returns that
 * Observable as is, without subscribing to it.
 */
package com.huawei.holosens.ui.devices.channel.data;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForSetting;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.CmdResOut;
import com.huawei.holosens.ui.devices.channel.data.model.Gb28181ChannelInfo;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 通道基本信息仓库类
 */
public enum ChannelBaseInfoRepository {
    /**
     * The enum constant makes the repository a process-wide singleton, and its data source is
     * built once when the enum class initializes.
     */
    INSTANCE(ChannelBaseInfoDataSource.newInstance());
    private final ChannelBaseInfoDataSource dataSource;

    ChannelBaseInfoRepository(ChannelBaseInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> appEditDevice(String deviceId, String deviceName, String deviceType) {
        return Api.Imp.appEditDevice(deviceId, deviceName, deviceType);
    }

    /**
     * The delete call takes a list, so one channel is wrapped as a single DelDevChannels entry,
     * and channelType travels with the id in that entry.
     */
    public Observable<ResponseData<Object>> deleteChannel(String channelId, int channelType) {
        List<DelDevChannels> data = new ArrayList<>();
        DelDevChannels channel = new DelDevChannels(channelId, channelType);
        data.add(channel);
        return Api.Imp.deleteDevice(data);
    }

    public Observable<ResponseData<Gb28181ChannelInfo>> getGb28181ChannelInfo(String deviceId, String channelId) {
        return dataSource.getGb28181ChannelInfo(deviceId, channelId);
    }

    //全息设备接口
    public Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String channelId) {
        return dataSource.getHoloChannelInfo(deviceId, channelId);
    }

    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String channelId) {
        return ApiForSetting.INSTANCE.getTargetIdentifyProtocol(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> modifyChannelInfo(String devId, String channelId, String jsonObject) {
        return Api.Imp.modifyChannelInfo(devId, channelId, jsonObject);
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type CmdResOut<Object>, which
     * erasure would otherwise lose, so the response parser can build the nested result.
     */
    public Observable<ResponseData<CmdResOut<Object>>> sendCmd(BaseRequestParam param, String module, String cmd) {
        return Api.Imp.sendCmd(param, module, cmd, new TypeToken<CmdResOut<Object>>() {
        }.getType());
    }

    /**
     * channelAbility is passed through as the list of identify protocols to set on the channel.
     */
    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String deviceId, String channelId,
                                                                                 List<String> channelAbility) {
        return ApiForSetting.INSTANCE.setTargetIdentifyProtocol(deviceId, channelId, channelAbility);
    }

}
