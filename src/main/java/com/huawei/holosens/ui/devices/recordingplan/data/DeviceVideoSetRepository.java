/*
 * Serves the recording plan screens as a single enum instance, and each method returns an rx
 * Observable without subscribing to it. Reads and the all-day/time-section plan update go through
 * a DeviceVideoSetDataSource made once. Deleting or copying a plan and saving record config or
 * time policy call ApiForDevice.INSTANCE directly. No method here caches data, retries or sets
 * threads.
 */
package com.huawei.holosens.ui.devices.recordingplan.data;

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
 * 录制计划模块仓库，只转发给数据源和接口
 */
public enum DeviceVideoSetRepository {
    /**
     * The data source is created once, when the enum class initializes, and every caller shares it
     * through INSTANCE.
     */
    INSTANCE(DeviceVideoSetDataSource.create());

    private final DeviceVideoSetDataSource dataSource;

    DeviceVideoSetRepository(DeviceVideoSetDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<VideoPlayResultBean>> updateTimeSections(String deviceId, String channelId,
                                                                            boolean isAllDay, List<TimeSection> timeSections) {
        // The device, channel, all-day flag and sections are passed to the data source in the same
        // order, unchanged.
        return dataSource.setRecordPlan(deviceId, channelId, isAllDay, timeSections);
    }

    public Observable<ResponseData<VideoPlayResultBean>> deleteRecordPlan(String deviceId, String channelId) {
        // This bypasses the data source, so anything the data source does to its calls does not
        // apply here.
        return ApiForDevice.INSTANCE.deleteRecordPlan(deviceId, channelId);
    }

    public Observable<ResponseData<VideoPlayResultBean>> saveRecordConfig(BaseRequestParam param) {
        // The caller builds the whole request in param, since this method adds nothing to it.
        return ApiForDevice.INSTANCE.setRecordConfig(param);
    }

    public Observable<ResponseData<VideoPlayResultBean>> updateTimePolicy(BaseRequestParam param) {
        // This also goes straight to the API, with param passed through as built by the caller.
        return ApiForDevice.INSTANCE.setTimePolicy(param);
    }

    public Observable<ResponseData<VideoPlayResultBean>> queryVideo(BaseRequestParam param) {
        return dataSource.getVideoPlay(param);
    }

    public Observable<ResponseData<VideoPlayResultBean>> applyChannel(String sourceChannelId, String deviceChannelId) {
        // The source channel comes first and the target second, in the same order copyRecordPlan
        // takes them.
        return ApiForDevice.INSTANCE.copyRecordPlan(sourceChannelId, deviceChannelId);
    }

    public Observable<ResponseData<VideoKeepTimeBean>> queryKeepTime(String deviceId, String channelId) {
        return dataSource.getKeepTime(deviceId, channelId);
    }

    public Observable<ResponseData<VideoStreamTypeBean>> queryStreamType(String deviceId, String channelId) {
        return dataSource.getStreamType(deviceId, channelId);
    }

    /**
     * The prepared param travels together with the device and channel ids to the data source.
     */
    public Observable<ResponseData<ChannelBindRecordPlan>> queryRecordPlan(BaseRequestParam param, String deviceId,
                                                                           String channelId) {
        return dataSource.getChannelBindPlan(param, deviceId, channelId);
    }
}
