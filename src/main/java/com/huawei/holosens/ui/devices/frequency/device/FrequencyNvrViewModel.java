/*
 * Loads the device list through the repository for picking an NVR and puts each response into a
 * LiveData. The screen observes getDeviceListResult, then calls queryAllDevice, and each response
 * overwrites the last.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.list.data.model.AllDeviceBean;

import rx.functions.Action1;

/**
 * Holds the device list as LiveData for choosing the NVR whose visitors are analysed.
 */
public class FrequencyNvrViewModel extends BaseViewModel {
    private final FrequencyRepository mFrequencyRepository;

    private final MutableLiveData<ResponseData<AllDeviceBean>> mDeviceListResult = new MutableLiveData<>();

    public FrequencyNvrViewModel(FrequencyRepository frequencyRepository) {
        mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<AllDeviceBean>> getDeviceListResult() {
        return mDeviceListResult;
    }

    /**
     * The subscriber is a bare onNext action that calls setValue, so the repository's Observable
     * must emit on the main thread.
     */
    public void queryAllDevice(BaseRequestParam params) {
        mFrequencyRepository.queryAllDevice(params).subscribe(new Action1<ResponseData<AllDeviceBean>>() {
            @Override
            public void call(ResponseData<AllDeviceBean> responseData) {
                mDeviceListResult.setValue(responseData);
            }
        });
    }
}
