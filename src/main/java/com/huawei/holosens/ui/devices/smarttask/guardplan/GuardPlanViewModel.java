/*
 * Exposes guard-plan query and save results to the UI. Each public method asks GuardPlanRepository
 * for an observable, subscribes with a CatchErrorSubscriber, and posts the emitted ResponseData
 * into one of five MutableLiveData fields. Observers read those fields through the matching
 * getters. The three fetch methods register their subscription under a fresh request id with the
 * BaseViewModel helpers and drop it once a value arrives, while the two save methods subscribe
 * without registering. Only onNext is overridden here, so this class posts nothing when a request
 * fails.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;

import java.util.List;

/**
 * 布防计划 View Model
 *
 */

public class GuardPlanViewModel extends BaseViewModel {
    /**
     * Source of every request observable; set once by the constructor and never replaced.
     */
    public final GuardPlanRepository repository;

    //结果到达通知
    public final MutableLiveData<ResponseData<AlarmParamListBean>> alarmParamResult;
    public final MutableLiveData<ResponseData<AlarmParamListBean>> alarmParamListResult;
    public final MutableLiveData<ResponseData<Object>> saveAlarmParamResult;
    public final MutableLiveData<ResponseData<List<GuardTime>>> guardTimesResult;
    public final MutableLiveData<ResponseData<Object>> saveHeatMapResult;

    public GuardPlanViewModel(GuardPlanRepository repository) {
        this.repository = repository;

        // All five holders start empty, so an observer sees no value until its first request
        // delivers one.
        alarmParamResult = new MutableLiveData<>();
        alarmParamListResult = new MutableLiveData<>();
        saveAlarmParamResult = new MutableLiveData<>();
        guardTimesResult = new MutableLiveData<>();
        saveHeatMapResult = new MutableLiveData<>();
    }

    /**
     * Returns the field itself typed as LiveData, so callers holding this reference can observe
     * but cannot post.
     */
    public LiveData<ResponseData<AlarmParamListBean>> alarmParamListResult() {
        return alarmParamListResult;
    }

    public LiveData<ResponseData<AlarmParamListBean>> alarmParamResult() {
        return alarmParamResult;
    }

    public LiveData<ResponseData<List<GuardTime>>> guardTimesResult() {
        return guardTimesResult;
    }

    public LiveData<ResponseData<Object>> saveAlarmParamResult() {
        return saveAlarmParamResult;
    }

    public LiveData<ResponseData<Object>> saveHeatMapResult() {
        return saveHeatMapResult;
    }

    /**
     * @param cameraId  设备 id
     * @param streamId  通道 id
     * @param alarmName 事件名
     */
    public void fetchAlarmParam(String cameraId, String streamId, String alarmName) {
        // The id ties this subscription to its entry in the base class so the callback below can
        // remove exactly that entry.
        final int requestId = nextRequestId();
        addSubscription(requestId, repository.queryAlarmParam(cameraId, streamId, alarmName)
                .subscribe(new CatchErrorSubscriber<ResponseData<AlarmParamListBean>>() {
                    @Override
                    public void onNext(ResponseData<AlarmParamListBean> alarmParamList) {
                        // postValue is used because onNext may run off the main thread; LiveData
                        // hands the value to observers on the main thread, and if several posts
                        // land before that runs, only the last is delivered.
                        alarmParamListResult.postValue(alarmParamList);
                        // Removal happens only here, after a value is posted; a request that never
                        // emits keeps its entry.
                        removeSubscription(requestId);
                    }
                }));
    }

    /**
     * @param cameraId  设备 id
     * @param streamId  通道 id
     */
    public void fetchAlarmParamList(String cameraId, String streamId) {
        final int requestId = nextRequestId();
        addSubscription(requestId, repository.queryAlarmParamList(cameraId, streamId)
                .subscribe(new CatchErrorSubscriber<ResponseData<AlarmParamListBean>>() {
                    @Override
                    public void onNext(ResponseData<AlarmParamListBean> alarmParamList) {
                        alarmParamResult.postValue(alarmParamList);
                        removeSubscription(requestId);
                    }
                }));
    }

    /**
     * 获取布防时间
     * @param cameraId  设备 id
     * @param streamId  通道 id
     */
    public void fetchGuardTimes(String cameraId, String streamId) {
        // Captured by the callback below, so it must stay effectively final even without the final
        // keyword.
        int requestId = nextRequestId();
        addSubscription(requestId, repository.queryGuardTimes(cameraId, streamId)
                .subscribe(new CatchErrorSubscriber<ResponseData<List<GuardTime>>>() {
                    @Override
                    public void onNext(ResponseData<List<GuardTime>> guardTimes) {
                        guardTimesResult.postValue(guardTimes);
                        removeSubscription(requestId);
                    }
                }));
    }

    /**
     * 保存布防计划
     * @param cameraId    设备 id
     * @param streamId    通道 id
     */
    public void saveAlarmParam(String cameraId, String streamId, AlarmParam alarmParam) {
        // The reply reaches observers only through saveAlarmParamResult; whether the save
        // succeeded has to be read from the ResponseData itself.
        repository.saveAlarmParam(cameraId, streamId, alarmParam)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> objectResponseData) {
                        saveAlarmParamResult.postValue(objectResponseData);
                    }
                });
    }

    /**
     * 保存布防计划
     * @param cameraId    设备 id
     * @param streamId    通道 id
     */
    public void saveHeatMapGuardPlan(String cameraId, String streamId, List<HeatMapGuardPlanBean> beans) {
        // The list is forwarded as given, including an empty one, and the reply lands in
        // saveHeatMapResult.
        repository.saveHeatMapGuardPlan(cameraId, streamId, beans)
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                    @Override
                    public void onNext(ResponseData<Object> objectResponseData) {
                        saveHeatMapResult.postValue(objectResponseData);
                    }
                });
    }
}
