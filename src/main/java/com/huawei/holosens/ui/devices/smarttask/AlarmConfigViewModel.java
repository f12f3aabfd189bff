package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.alarmConfig.MotionDetectionBean;

import rx.functions.Action1;

/**
 * Each request subscribes here and posts its result into LiveData, so observers see only the
 * latest response per stream.
 */
public class AlarmConfigViewModel extends BaseViewModel {
    private AlarmConfigRepository mRepo;
    private MutableLiveData<ResponseData<MotionDetectionBean>> configResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> setConfig = new MutableLiveData<>();

    public AlarmConfigViewModel(AlarmConfigRepository repo) {
        mRepo = repo;
    }

    public LiveData<ResponseData<MotionDetectionBean>> getConfigResponse() {
        return configResponse;
    }

    /**
     * postValue is used, so the response may arrive on any thread; observers get it on the main
     * thread.
     */
    public void requestAlarmConfig(String deviceCode, String eventName) {
        mRepo.requestAlarmConfig(deviceCode, eventName).subscribe(new Action1<ResponseData<MotionDetectionBean>>() {
            @Override
            public void call(ResponseData<MotionDetectionBean> alarmBeans) {
                configResponse.postValue(alarmBeans);
            }
        });
    }

    /**
     * The result of the set call goes to setConfig, which is read through setConfig() and not
     * through getConfigResponse().
     */
    public void setAlarmConfig(MotionDetectionBean jsonString, String deviceCode, String eventName) {
        mRepo.setAlarmConfig(jsonString, deviceCode, eventName).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> jsonString) {
                setConfig.postValue(jsonString);
            }
        });
    }

    public LiveData<ResponseData<Object>> setConfig() {
        return setConfig;
    }
}
