/*
 * Loads the face-group list: queryFaceGroupList asks FrequencyRepository for the given site and
 * parameters and stores each response in mFaceGroupResult, which getFaceGroupResult exposes to
 * observers.
 */
package com.huawei.holosens.ui.devices.frequency.group;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;

import java.io.Serializable;

import rx.functions.Action1;

public class PeopleGroupViewModel extends BaseViewModel implements Serializable {
    private FrequencyRepository mFrequencyRepository;

    /**
     * Created once and kept for the ViewModel's life, so observers attached before a query still
     * receive its result.
     */
    private MutableLiveData<ResponseData<FaceGroupListBean>> mFaceGroupResult = new MutableLiveData<>();

    public PeopleGroupViewModel(FrequencyRepository frequencyRepository) {
        mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<FaceGroupListBean>> getFaceGroupResult() {
        return mFaceGroupResult;
    }

    /**
     * 查询人员组列表
     * @param site
     */
    public void queryFaceGroupList(String site, BaseRequestParam baseRequestParam) {
        mFrequencyRepository.queryFaceGroup(site, baseRequestParam).subscribe(new Action1<ResponseData<FaceGroupListBean>>() {
            @Override
            public void call(ResponseData<FaceGroupListBean> listResponseData) {
                // LiveData.setValue must run on the main thread, so the observable from
                // queryFaceGroup has to emit there; each response replaces the previous value.
                mFaceGroupResult.setValue(listResponseData);
            }
        });
    }
}
