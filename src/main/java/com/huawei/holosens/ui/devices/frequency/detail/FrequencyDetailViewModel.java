/*
 * Runs the visit-history query for one visitor through the repository and puts each response into
 * a LiveData for the detail screen. Observe getFrequencyDetailResult before calling
 * queryFrequencyDetail, because each response replaces the previous value.
 */
package com.huawei.holosens.ui.devices.frequency.detail;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailBean;

import rx.functions.Action1;

/**
 * Holds the visit history of one frequent visitor as LiveData for the detail screen.
 */
public class FrequencyDetailViewModel extends BaseViewModel {
    private final FrequencyRepository mFrequencyRepository;

    /**
     * Holds the latest detail response. A new observer receives that last value straight away.
     */
    private final MutableLiveData<ResponseData<FrequencyDetailBean>> mFrequencyDetailResult = new MutableLiveData<>();

    public FrequencyDetailViewModel(FrequencyRepository frequencyRepository) {
        mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<FrequencyDetailBean>> getFrequencyDetailResult() {
        return mFrequencyDetailResult;
    }

    /**
     * setValue is allowed only on the main thread, so the Observable from queryFrequencyDetail
     * must deliver its item there.
     */
    public void queryFrequencyDetail(String viid, BaseRequestParam params) {
        mFrequencyRepository.queryFrequencyDetail(viid, params).subscribe(new Action1<ResponseData<FrequencyDetailBean>>() {
            @Override
            public void call(ResponseData<FrequencyDetailBean> responseData) {
                mFrequencyDetailResult.setValue(responseData);
            }
        });
    }
}
