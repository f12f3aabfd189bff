/*
 * Backs the visitor info screen with two LiveData holders. One receives the loaded target. The
 * other receives the outcome of saving, whether the save added a face or edited an existing
 * target. Callers observe both holders, call getTarget to fill the form, and then call addFace or
 * editTarget.
 */
package com.huawei.holosens.ui.devices.frequency.info;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.frequency.FrequencyRepository;

import rx.functions.Action1;

/**
 * Holds a visitor's basic information (the target) and the result of adding or editing it.
 */
public class FrequencyBasicInfoViewModel extends BaseViewModel {
    private final FrequencyRepository mFrequencyRepository;

    private final MutableLiveData<ResponseData<Targets>> mTargetResult = new MutableLiveData<>();

    /**
     * addFace and editTarget both post here, so an observer can't tell which call produced a
     * result unless it remembers which one it made last.
     */
    private final MutableLiveData<ResponseData<FaceAddResult>> mSaveResult = new MutableLiveData<>();

    public FrequencyBasicInfoViewModel(FrequencyRepository frequencyRepository) {
        mFrequencyRepository = frequencyRepository;
    }

    public MutableLiveData<ResponseData<Targets>> getTargetResult() {
        return mTargetResult;
    }

    public MutableLiveData<ResponseData<FaceAddResult>> getSaveResult() {
        return mSaveResult;
    }

    /**
     * Each response goes straight to setValue, which has to run on the main thread, so the
     * repository's Observable must emit there.
     */
    public void getTarget(String devId, BaseRequestParam params) {
        mFrequencyRepository.getTarget(devId, params).subscribe(new Action1<ResponseData<Targets>>() {
            @Override
            public void call(ResponseData<Targets> responseData) {
                mTargetResult.setValue(responseData);
            }
        });
    }

    /**
     * The params object is passed on unchanged. What it has to contain is decided by the
     * repository and the request it builds.
     */
    public void addFace(String devId, BaseRequestParam params) {
        mFrequencyRepository.addFace(devId, params).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> responseData) {
                mSaveResult.setValue(responseData);
            }
        });
    }

    public void editTarget(String devId, BaseRequestParam params) {
        mFrequencyRepository.editTarget(devId, params).subscribe(new Action1<ResponseData<FaceAddResult>>() {
            @Override
            public void call(ResponseData<FaceAddResult> responseData) {
                mSaveResult.setValue(responseData);
            }
        });
    }
}
