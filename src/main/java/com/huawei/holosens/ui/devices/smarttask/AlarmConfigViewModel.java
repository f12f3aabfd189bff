/*
 * Gives the UI the alarm and smart-task settings of a device channel through LiveData. Each
 * request method subscribes to an Observable from the AlarmConfigRepository and posts the whole
 * ResponseData, errors included, into its own MutableLiveData. A matching getter exposes that
 * MutableLiveData read-only, so a screen observes the getter and then calls the request method.
 * queryTemplate alone is returned unsubscribed, leaving subscription to the caller.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.ui.devices.list.DeviceAbility;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.CommandResults;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class AlarmConfigViewModel extends BaseViewModel {
    /**
     * Set once by the constructor and protected, so subclasses can run their own queries through
     * the same repository.
     */
    protected final AlarmConfigRepository repository;
    private MutableLiveData<ResponseData<MotionDetectionBean>> configResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> setConfig = new MutableLiveData<>();

    /**
     * These four are protected, so subclasses can observe or post to them directly; the private
     * ones below are reachable only through their getters.
     */
    protected final MutableLiveData<ResponseData<SdcCapability>> capabilityLiveData = new MutableLiveData<>();
    protected final MutableLiveData<ResponseData<TaskListBean>> taskListLiveData = new MutableLiveData<>();
    protected final MutableLiveData<ResponseData<Object>> algoLiveData = new MutableLiveData<>();
    protected final MutableLiveData<ResponseData<HeatMapParam>> templateLiveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> setBusinessResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<EleBicycleInvade>> eleBicycleInvadeResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> saveAlarmConfigResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> updateConfigResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<ChannelListResult>> channelList = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CommandResults>> commandResults = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<RefreshAlgoInfoResp>> refreshAlgoInfo = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<DeviceAbility>> deviceAbilityResult = new MutableLiveData<>();

    public AlarmConfigViewModel(AlarmConfigRepository repo) {
        repository = repo;
    }

    public LiveData<ResponseData<MotionDetectionBean>> getConfigResponse() {
        return configResponse;
    }

    /**
     * Uses postValue, so the repository may deliver on any thread and observers of
     * getConfigResponse are notified on the main thread. If two results arrive before the main
     * thread runs, observers see only the later one.
     */
    public void requestAlarmConfig(String deviceCode, String eventName) {
        repository.requestAlarmConfig(deviceCode, eventName).subscribe(new Action1<ResponseData<MotionDetectionBean>>() {
            @Override
            public void call(ResponseData<MotionDetectionBean> alarmBeans) {
                configResponse.postValue(alarmBeans);
            }
        });
    }

    /**
     * The callback parameter reuses the name jsonString, so the value posted to setConfig is the
     * server's ResponseData, not the bean that was sent.
     */
    public void setAlarmConfig(MotionDetectionBean jsonString, String deviceCode, String eventName) {
        repository.setAlarmConfig(jsonString, deviceCode, eventName).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> jsonString) {
                setConfig.postValue(jsonString);
            }
        });
    }

    /**
     * Despite its name this only returns the LiveData fed by setAlarmConfig; it sends nothing.
     */
    public LiveData<ResponseData<Object>> setConfig() {
        return setConfig;
    }

    public LiveData<ResponseData<SdcCapability>> getSdcCapabilityData() {
        return capabilityLiveData;
    }

    public void requestSdcCapability(String deviceId, String channelId) {
        // The method reference posts each emitted response unchanged, including a failed one, so
        // observers must check the ResponseData themselves.
        repository.queryCapability(deviceId, channelId).subscribe(capabilityLiveData::postValue);
    }

    public LiveData<ResponseData<TaskListBean>> getTaskListResult() {
        return taskListLiveData;
    }

    public void requestTaskList(String deviceId, String channelId) {
        repository.queryTaskList(deviceId, channelId).subscribe(taskListLiveData::postValue);
    }

    /** The heat map template of a channel, not yet subscribed. */
    public Observable<ResponseData<HeatMapParam>> queryTemplate(String deviceId, String channelId) {
        // Nothing is sent until the returned Observable is subscribed, and the result does not go
        // into templateLiveData.
        return repository.queryTemplate(deviceId, channelId);
    }

    public LiveData<ResponseData<Object>> getSetBusinessResult() {
        return setBusinessResult;
    }

    public void setWorkModeBusiness(String deviceId, String channelId, SdcWorkModeBusinessConfig config) {
        repository.setWorkModeBusiness(deviceId, channelId, config).subscribe(setBusinessResult::postValue);
    }

    public LiveData<ResponseData<EleBicycleInvade>> getEleBicycleInvadeResult() {
        return eleBicycleInvadeResult;
    }

    public void requestEleBicycleInvade(String deviceId, String channelId) {
        repository.queryEleBicycleInvade(deviceId, channelId).subscribe(eleBicycleInvadeResult::postValue);
    }

    public LiveData<ResponseData<Object>> getSaveAlarmConfigResult() {
        return saveAlarmConfigResult;
    }

    /** Saves the electric bicycle alarm parameters (sensitivity, times ...). */
    public void saveAlarmConfig(String deviceId, String channelId, List<? extends Map<String, Object>> params) {
        // Uses the same repository call as updateConfig; only the LiveData it posts to differs,
        // which lets a screen tell a saved alarm configuration from a size update.
        repository.setEleBicycleInvade(deviceId, channelId, params).subscribe(saveAlarmConfigResult::postValue);
    }

    public LiveData<ResponseData<Object>> getUpdateConfigResult() {
        return updateConfigResult;
    }

    /** Saves the electric bicycle detection sizes. */
    public void updateConfig(String deviceId, String channelId, List<? extends Map<String, Object>> params) {
        // Posts to updateConfigResult, so observers of getSaveAlarmConfigResult are not triggered
        // by this call.
        repository.setEleBicycleInvade(deviceId, channelId, params).subscribe(updateConfigResult::postValue);
    }

    public LiveData<ResponseData<ChannelListResult>> getChannelList() {
        return channelList;
    }

    public void queryChannelList(String deviceId) {
        repository.queryChannelList(deviceId).subscribe(channelList::postValue);
    }

    public LiveData<ResponseData<CommandResults>> getCommandResults() {
        return commandResults;
    }

    public void switchAlgorithm(Algorithm algorithm) {
        // The command outcome is posted to commandResults; refreshAlgoInfo can then be called to
        // read the updated algorithm state.
        repository.switchAlgorithm(algorithm).subscribe(commandResults::postValue);
    }

    public LiveData<ResponseData<RefreshAlgoInfoResp>> getRefreshAlgoInfo() {
        return refreshAlgoInfo;
    }

    public void refreshAlgoInfo(String deviceId, String channelId) {
        repository.refreshAlgoInfo(deviceId, channelId).subscribe(refreshAlgoInfo::postValue);
    }

    public LiveData<ResponseData<DeviceAbility>> getDeviceAbilityResult() {
        return deviceAbilityResult;
    }

    /** The cloud abilities of a device type, model and firmware; abilities narrows the answer (null: all). */
    public void requestDeviceAbility(String deviceType, String deviceModel, String firmware, List<String> abilities) {
        // The abilities list is passed through as given, null included.
        repository.queryDeviceAbility(deviceType, deviceModel, firmware, abilities).subscribe(deviceAbilityResult::postValue);
    }
}
