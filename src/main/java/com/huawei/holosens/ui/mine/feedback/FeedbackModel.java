/*
 * Exposes two network calls, a device-log collection request and a feedback submission, to the UI
 * as LiveData. Each action method subscribes to an Observable from the injected FeedbackRepository
 * and posts every emitted ResponseData into its own MutableLiveData. The UI reads that LiveData
 * through the matching getter, so observers must be attached to see results.
 */
package com.huawei.holosens.ui.mine.feedback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.feedback.data.FeedbackRepository;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;

import rx.functions.Action1;

public class FeedbackModel extends BaseViewModel {
    private final MutableLiveData<ResponseData<FeedbackResult>> liveData = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> collectLog = new MutableLiveData<>();
    private final FeedbackRepository repository;

    public FeedbackModel(FeedbackRepository repository) {
        this.repository = repository;
    }

    public void collectDeviceLog(String taskId, String domain, String diagnosisId) {
        // postValue is used rather than setValue, so emissions may arrive on any thread. LiveData
        // keeps only the latest value, so two quick calls may deliver just the second result.
        repository.collectDeviceLog(taskId, domain, diagnosisId)
            .subscribe(collectLog::postValue);
    }

    public LiveData<ResponseData<Object>> collectDeviceLogResult() {
        return collectLog;
    }

    public void feedback(FeedbackInfo feedbackInfo) {
        repository.feedback(feedbackInfo).subscribe(new Action1<ResponseData<FeedbackResult>>() {
            @Override
            public void call(ResponseData<FeedbackResult> feedbackResultResponseData) {
                liveData.postValue(feedbackResultResponseData);
            }
        });
    }

    public LiveData<ResponseData<FeedbackResult>> feedbackResult() {
        return liveData;
    }
}
