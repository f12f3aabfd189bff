/*
 * Sends the recording-plan requests for a channel through DeviceVideoSetRepository and publishes
 * each response to its own LiveData for the screens to observe. Each request method subscribes to
 * a repository call, overrides only onNext, and stores the response in one field. Some methods are
 * plain aliases, and some getters return the same LiveData under two names. Most emissions use
 * setValue, which LiveData allows only on the main thread; updateTimeSections and applyChannel use
 * postValue, which any thread may call.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.recordingplan.data.DeviceVideoSetRepository;
import com.huawei.holosens.ui.devices.recordingplan.data.model.ChannelBindRecordPlan;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoKeepTimeBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoPlayResultBean;
import com.huawei.holosens.ui.devices.recordingplan.data.model.VideoStreamTypeBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.List;

public class DeviceVideoSetViewModel extends BaseViewModel {
    public DeviceVideoSetRepository repository;
    public MutableLiveData<ResponseData<VideoStreamTypeBean>> streamTypeData = new MutableLiveData<>(); // 码流数据
    public MutableLiveData<ResponseData<VideoPlayResultBean>> setResultData = new MutableLiveData<>(); // 设置请求结果
    public MutableLiveData<ResponseData<VideoKeepTimeBean>> keepTimeData = new MutableLiveData<>(); // 存储时间

    /**
     * Filled only by queryVideo and read through getChannelResultData.
     */
    public MutableLiveData<ResponseData<VideoPlayResultBean>> channelResultData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<ChannelBindRecordPlan>> recordPlanData = new MutableLiveData<>();

    /**
     * batchResultData is filled by updateTimeSections and copyResultData by applyChannel; both
     * getters hand out the mutable type.
     */
    public MutableLiveData<ResponseData<VideoPlayResultBean>> batchResultData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<VideoPlayResultBean>> copyResultData = new MutableLiveData<>();

    public MutableLiveData<ResponseData<VideoPlayResultBean>> setPlanData = new MutableLiveData<>(); // 设置录像计划结果
    public MutableLiveData<ResponseData<VideoPlayResultBean>> deletePlanData = new MutableLiveData<>(); // 删除录像计划结果
    public MutableLiveData<ResponseData<VideoPlayResultBean>> timePolicyResult = new MutableLiveData<>(); // 存储时长设置结果

    public DeviceVideoSetViewModel(DeviceVideoSetRepository repository) {
        this.repository = repository;
    }

    public LiveData<ResponseData<ChannelBindRecordPlan>> getRecordPlanData() {
        return recordPlanData;
    }

    /**
     * Calls the same repository method as setRecordPlan but publishes to batchResultData instead
     * of setPlanData, so observers of one never see results of the other.
     */
    public void updateTimeSections(String deviceId, String channelId, boolean isAllDay, List<TimeSection> timeSections) {
        repository.updateTimeSections(deviceId, channelId, isAllDay, timeSections)
                .subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void onNext(ResponseData<VideoPlayResultBean> result) {
                        batchResultData.postValue(result);
                    }
                });
    }

    /**
     * setValue here requires the repository stream to emit on the main thread.
     * DeviceVideoSetActivity observes this result and then dismisses its loading dialog.
     */
    public void saveRecordConfig(BaseRequestParam baseRequestParam) {
        repository.saveRecordConfig(baseRequestParam)
                .subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void onNext(ResponseData<VideoPlayResultBean> result) {
                        setResultData.setValue(result);
                    }
                });
    }

    public void queryVideo(BaseRequestParam baseRequestParam) {
        repository.queryVideo(baseRequestParam)
                .subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void onNext(ResponseData<VideoPlayResultBean> result) {
                        channelResultData.setValue(result);
                    }
                });
    }

    public void applyChannel(String sourceChannelId, String deviceChannelId) {
        repository.applyChannel(sourceChannelId, deviceChannelId).subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void onNext(ResponseData<VideoPlayResultBean> result) {
                copyResultData.postValue(result);
            }
        });
    }

    public LiveData<ResponseData<VideoPlayResultBean>> getChannelResultData() {
        return channelResultData;
    }

    public MutableLiveData<ResponseData<VideoPlayResultBean>> getCopyResultData() {
        return copyResultData;
    }

    /**
     * Only the two ids are passed; unlike queryRecordPlan, no token header is built here.
     */
    public void queryKeepTime(String deviceId, String channelId) {
        repository.queryKeepTime(deviceId, channelId).subscribe(new CatchErrorSubscriber<ResponseData<VideoKeepTimeBean>>() {
            @Override
            public void onNext(ResponseData<VideoKeepTimeBean> result) {
                keepTimeData.setValue(result);
            }
        });
    }

    public LiveData<ResponseData<VideoKeepTimeBean>> getKeepTimeData() {
        return keepTimeData;
    }

    public MutableLiveData<ResponseData<VideoPlayResultBean>> getBatchResultData() {
        return batchResultData;
    }

    public LiveData<ResponseData<VideoPlayResultBean>> getSetResultData() {
        return setResultData;
    }

    /**
     * 获取录像时的码流类型
     */
    public void queryStreamType(String deviceId, String channelId) {
        // The result reaches streamTypeData, which the activity turns into the primary or sub
        // stream label.
        repository.queryStreamType(deviceId, channelId).subscribe(new CatchErrorSubscriber<ResponseData<VideoStreamTypeBean>>() {
            @Override
            public void onNext(ResponseData<VideoStreamTypeBean> result) {
                streamTypeData.setValue(result);
            }
        });
    }

    public LiveData<ResponseData<VideoStreamTypeBean>> getStreamTypeData() {
        return streamTypeData;
    }

    /**
     * The token stored in LocalStore is turned into request headers before the repository call.
     * Every call, including each onResume of the activity, sends a new request and replaces the
     * previous value.
     */
    public void queryRecordPlan(String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        repository.queryRecordPlan(baseRequestParam, deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<ChannelBindRecordPlan>>() {
                    @Override
                    public void onNext(ResponseData<ChannelBindRecordPlan> result) {
                        recordPlanData.setValue(result);
                    }
                });
    }

    /**
     * Alias that behaves exactly like queryRecordPlan.
     */
    public void requestRecordPlan(String deviceId, String channelId) {
        queryRecordPlan(deviceId, channelId);
    }

    /**
     * The result goes to setPlanData, which getSetPlanData and getSetPlanResult both expose.
     */
    public void setRecordPlan(String deviceId, String channelId, boolean isAllDay, List<TimeSection> timeSections) {
        repository.updateTimeSections(deviceId, channelId, isAllDay, timeSections)
                .subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void onNext(ResponseData<VideoPlayResultBean> result) {
                        setPlanData.setValue(result);
                    }
                });
    }

    /**
     * Alias that behaves exactly like setRecordPlan.
     */
    public void setRecordingPlan(String deviceId, String channelId, boolean isAllDay, List<TimeSection> timeSections) {
        setRecordPlan(deviceId, channelId, isAllDay, timeSections);
    }

    /**
     * The result goes to deletePlanData, which getDeletePlanData and getDisableResult both expose.
     */
    public void deleteRecordPlan(String deviceId, String channelId) {
        repository.deleteRecordPlan(deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void onNext(ResponseData<VideoPlayResultBean> result) {
                        deletePlanData.setValue(result);
                    }
                });
    }

    /**
     * 不录像：删除通道的录像计划
     */
    public void disableRecording(String deviceId, String channelId) {
        // Turning recording off is done by deleting the plan, so its result arrives on
        // deletePlanData.
        deleteRecordPlan(deviceId, channelId);
    }

    /**
     * The caller builds the full request, headers included. The response goes to timePolicyResult.
     */
    public void updateTimePolicy(BaseRequestParam baseRequestParam) {
        repository.updateTimePolicy(baseRequestParam)
                .subscribe(new CatchErrorSubscriber<ResponseData<VideoPlayResultBean>>() {
                    @Override
                    public void onNext(ResponseData<VideoPlayResultBean> result) {
                        timePolicyResult.setValue(result);
                    }
                });
    }

    public LiveData<ResponseData<VideoPlayResultBean>> getSetPlanData() {
        return setPlanData;
    }

    /**
     * Returns the same object as getSetPlanData, so observing both gets every result twice.
     */
    public LiveData<ResponseData<VideoPlayResultBean>> getSetPlanResult() {
        return setPlanData;
    }

    public LiveData<ResponseData<VideoPlayResultBean>> getDeletePlanData() {
        return deletePlanData;
    }

    /**
     * Returns the same object as getDeletePlanData.
     */
    public LiveData<ResponseData<VideoPlayResultBean>> getDisableResult() {
        return deletePlanData;
    }

    public LiveData<ResponseData<VideoPlayResultBean>> getTimePolicyResult() {
        return timePolicyResult;
    }
}
