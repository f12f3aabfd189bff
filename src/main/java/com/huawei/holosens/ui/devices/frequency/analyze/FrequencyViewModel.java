/*
 * Runs the frequent-visitor list query through the repository and puts each response into a
 * LiveData that the screen observes. A caller observes getFrequencyListResult first and then calls
 * queryFrequencyList, and each new response replaces the last one.
 */
package com.huawei.holosens.ui.devices.frequency.analyze;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyFaceListBean;

import rx.functions.Action1;

/**
 * Holds the frequent-visitor list of a device as LiveData for the analysis screen.
 */
public class FrequencyViewModel extends BaseViewModel {
    private final FrequencyRepository mFrequencyRepository;

    /**
     * One holder for all queries, so a late response from an earlier query can overwrite a newer
     * one.
     */
    private final MutableLiveData<ResponseData<FrequencyFaceListBean>> mFrequencyListResult = new MutableLiveData<>();

    public FrequencyViewModel(FrequencyRepository frequencyRepository) {
        mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<FrequencyFaceListBean>> getFrequencyListResult() {
        return mFrequencyListResult;
    }

    /**
     * Only an onNext action is subscribed, and LiveData.setValue may run only on the main thread,
     * so the repository's Observable has to emit there.
     */
    public void queryFrequencyList(String devId, BaseRequestParam params) {
        mFrequencyRepository.queryFrequencyList(devId, params).subscribe(new Action1<ResponseData<FrequencyFaceListBean>>() {
            @Override
            public void call(ResponseData<FrequencyFaceListBean> responseData) {
                mFrequencyListResult.setValue(responseData);
            }
        });
    }
}
