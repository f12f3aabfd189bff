/*
 * Holds the alarm plan screens' state as LiveData. Load and save requests go through the
 * repository, and their responses are posted to planListLiveData and saveResultLiveData, while two
 * trigger values feed one combined state. Nothing here sets the loading flag, so callers drive it
 * through setLoading.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanListBean;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.DefenceTimeBean;

import java.util.List;

public class AlarmPlanConfigViewModel extends BaseViewModel {
    public MutableLiveData<ResponseData<AlarmPlanListBean>> planListLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> saveResultLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    public AlarmPlanConfigRepository repository;
    public MutableLiveData<Boolean> refreshTrigger = new MutableLiveData<>();
    public MutableLiveData<Boolean> dataChangedTrigger = new MutableLiveData<>();
    /**
     * Emits true whenever either trigger is set, whatever value was set. MediatorLiveData only
     * forwards source changes while combinedState itself has an active observer.
     */
    public MediatorLiveData<Boolean> combinedState = new MediatorLiveData<>();

    public AlarmPlanConfigViewModel(AlarmPlanConfigRepository repository) {
        this.repository = repository;
        combinedState.addSource(this.refreshTrigger, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                combinedState.setValue(true);

            }
        });

        combinedState.addSource(this.dataChangedTrigger, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                combinedState.setValue(true);
            }
        });
    }

    public void loadAlarmPlanList(String deviceId, String channelId) {
        // Each call starts a new request. rx delivers errors to onError rather than onNext, so
        // planListLiveData only receives emitted responses, including those with non-1000 codes.
        repository.fetchAlarmPlanList(deviceId, channelId).subscribe(new CatchErrorSubscriber<ResponseData<AlarmPlanListBean>>() {
            @Override
            public void onNext(ResponseData<AlarmPlanListBean> responseData) {
                // postValue is used because the emission may arrive off the main thread. Several
                // posts made before the main thread runs collapse to the last one.
                planListLiveData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<AlarmPlanListBean>> getPlanListLiveData() {
        return planListLiveData;
    }

    public MediatorLiveData<Boolean> getCombinedState() {
        return combinedState;
    }

    public void triggerDataChanged(Boolean state) {
        // setValue must be called on the main thread, unlike the postValue calls used for network
        // results.
        dataChangedTrigger.setValue(state);
    }

    public void triggerRefresh(Boolean flag) {
        refreshTrigger.setValue(flag);
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public void setLoading(boolean loading) {
        loadingState.setValue(loading);
    }

    public void saveAlarmPlans(List<DefenceTimeBean> periods, String deviceId, String channelId) {
        repository.saveAlarmPlanList(periods, deviceId, channelId).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> responseData) {
                // Every emitted save response, whether it carries a success or an error code, is
                // posted for the screen to inspect.
                saveResultLiveData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<Object>> getSaveResultLiveData() {
        return saveResultLiveData;
    }
}
