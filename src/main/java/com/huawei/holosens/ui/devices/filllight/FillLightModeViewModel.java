/*
 * Holds the read and set results for the fill light screen as two LiveData streams, fed by the
 * repository passed to the constructor.
 */
package com.huawei.holosens.ui.devices.filllight;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.filllight.data.FillLightModeRepository;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;

public class FillLightModeViewModel extends BaseViewModel {
    /**
     * postValue lets the subscribe callback run off the main thread. If several results arrive
     * before delivery, observers see only the latest one.
     */
    private MutableLiveData<ResponseData<FillLightModeBean>> fillLightModeLiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> setFillLightModeLiveData = new MutableLiveData<>();

    private FillLightModeRepository mRepo;

    public FillLightModeViewModel(FillLightModeRepository repo) {
        mRepo = repo;
    }

    /**
     * Each call subscribes anew and posts whatever response arrives, success or error code, for
     * the observer to sort out.
     */
    public void getFillLightMode(String deviceId, String channelId) {
        mRepo.getFillLightMode(deviceId, channelId).subscribe(responseData -> {
            fillLightModeLiveData.postValue(responseData);
        });
    }

    public MutableLiveData<ResponseData<FillLightModeBean>> getFillLightModeLiveData() {
        return fillLightModeLiveData;
    }

    public MutableLiveData<ResponseData<Object>> getSetFillLightModeLiveData() {
        return setFillLightModeLiveData;
    }

    public void setFillLightMode(String deviceId, String channelId, String fillLightType) {
        mRepo.setFillLightMode(deviceId, channelId, fillLightType).subscribe(responseData -> {
            setFillLightModeLiveData.postValue(responseData);
        });
    }
}
