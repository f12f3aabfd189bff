/*
 * Gives the recording-plan screens access to the device API. Every method passes its arguments to
 * ApiForDevice.INSTANCE and returns the resulting Observable unchanged. The class holds no state,
 * so subscribing, threading and error handling are left to the caller.
 */
package com.huawei.holosens.ui.devices.recordingplan.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;

import java.util.List;

import rx.Observable;

/**
 * 录制计划模块数据源
 */
public class DeviceVideoSetDataSource {
    /**
     * 创建
     */
    public static DeviceVideoSetDataSource create() {
        // Returns a new instance on each call; since there are no fields, any instance behaves the
        // same.
        return new DeviceVideoSetDataSource();
    }

    /**
     * 返回视频录制计划
     */
    public Observable<ResponseData<VideoPlayResultBean>> getVideoPlay(BaseRequestParam param) {
        // The request parameters are passed through untouched; the response type matches
        // getVideoPlayByDevice and getVideoPlayList.
        return ApiForDevice.INSTANCE.getVideoPlay(param);
    }

    /**
     * 根据设备id返回视频录制计划
     *
     * @param deviceId 设备id
     */
    public Observable<ResponseData<VideoPlayResultBean>> getVideoPlayByDevice(String deviceId, String parentDeviceId) {
        // Takes only the two device ids, unlike getVideoPlay.
        return ApiForDevice.INSTANCE.getVideoPlayByDevice(deviceId, parentDeviceId);
    }

    /**
     * 返回设备存储时长
     *
     * @param deviceId 设备id
     */
    public Observable<ResponseData<VideoKeepTimeBean>> getKeepTime(String deviceId, String parentDeviceId) {
        // Keeps the argument order deviceId then parentDeviceId, the same as the API method.
        return ApiForDevice.INSTANCE.getKeepTime(deviceId, parentDeviceId);
    }

    /**
     * 返回设备码流类型
     *
     * @param deviceId 设备id
     */
    public Observable<ResponseData<VideoStreamTypeBean>> getStreamType(String deviceId, String parentDeviceId) {
        // Same id pair and order as getKeepTime; only the response type differs.
        return ApiForDevice.INSTANCE.getStreamType(deviceId, parentDeviceId);
    }

    /**
     * 返回通道绑定的录制计划
     *
     * @param param 参数
     */
    public Observable<ResponseData<ChannelBindRecordPlan>> getChannelBindPlan(
            BaseRequestParam param, String deviceId, String parentDeviceId) {
        // Sends the paging or query parameters together with both ids, in that order.
        return ApiForDevice.INSTANCE.getChannelBindPlan(param, deviceId, parentDeviceId);
    }

    /**
     * 设置设备录制计划
     *
     * @param days 录制时间段
     */
    public Observable<ResponseData<VideoPlayResultBean>> setRecordPlan(String parentDeviceId, String deviceId,
                                                                       boolean allDay, List<TimeSection> days) {
        // Unlike the other methods here, parentDeviceId comes before deviceId, matching the API
        // call. Callers must keep this order, since both are Strings and a swap would still
        // compile.
        return ApiForDevice.INSTANCE.setRecordPlan(parentDeviceId, deviceId, allDay, days);
    }

    /**
     * Returns the same response type as getVideoPlay, fed by the same kind of request parameters.
     */
    public Observable<ResponseData<VideoPlayResultBean>> getVideoPlayList(BaseRequestParam param) {
        return ApiForDevice.INSTANCE.getVideoPlayList(param);
    }
}
