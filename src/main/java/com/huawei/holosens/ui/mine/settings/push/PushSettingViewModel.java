/*
 * Holds the state of the push-notification settings screen. Each request method subscribes to a
 * PushSettingRepository Observable and posts the ResponseData it emits into a MutableLiveData. The
 * screen reads that MutableLiveData through a matching read-only LiveData getter. Requests and
 * results are paired by field, so a caller triggers a request and then observes its result getter;
 * no request method returns anything directly.
 */
package com.huawei.holosens.ui.mine.settings.push;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.push.data.PushSettingRepository;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.settings.push.data.model.PushSwitchBean;

import rx.functions.Action1;

public class PushSettingViewModel extends BaseViewModel {
    /**
     * Modify results carry no body, so their type is Object; fetch results hold the parsed bean.
     */
    private final MutableLiveData<ResponseData<Object>> modifyOnOffSwitchData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PushSwitchBean>> getOnOffSwitchData = new MutableLiveData<>();

    private final MutableLiveData<ResponseData<Object>> modifyAlarmSwitchData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<AlarmSwitch>> getAlarmSwitchData = new MutableLiveData<>();

    private final PushSettingRepository mPushSettingRepo;

    public PushSettingViewModel(PushSettingRepository pushSettingRepo) {
        mPushSettingRepo = pushSettingRepo;
    }

    public LiveData<ResponseData<AlarmSwitch>> getAlarmSwitchResult() {
        return getAlarmSwitchData;
    }

    public void getOnOffSwitch() {
        mPushSettingRepo.getOnOffSwitch().subscribe(new Action1<ResponseData<PushSwitchBean>>() {
            @Override
            public void call(ResponseData<PushSwitchBean> responseData) {
                // postValue is used because the emission may arrive off the main thread. LiveData
                // delivers the value to observers on the main thread, and if several posts land
                // before it runs, only the last one is delivered.
                getOnOffSwitchData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<PushSwitchBean>> getPushSwitchResult() {
        return getOnOffSwitchData;
    }

    public void modifyAlarmSwitch(boolean isOn) {
        mPushSettingRepo.modifyAlarmSwitch(isOn).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                modifyAlarmSwitchData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<Object>> modifyAlarmSwitchResult() {
        return modifyAlarmSwitchData;
    }

    /**
     * The isOn flag goes to the repository unchanged; the outcome is read from
     * modifyPushSwitchResult.
     */
    public void modifyOnOffSwitch(boolean isOn) {
        mPushSettingRepo.modifyOnOffSwitch(isOn).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                modifyOnOffSwitchData.postValue(responseData);
            }
        });
    }

    public LiveData<ResponseData<Object>> modifyPushSwitchResult() {
        return modifyOnOffSwitchData;
    }
}
