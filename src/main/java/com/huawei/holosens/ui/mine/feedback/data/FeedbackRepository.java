/*
 * Single-instance enum that hands out the Observables for the device-log collection and feedback
 * submission requests. Both methods delegate straight to Api.Imp and return its Observable as is,
 * leaving the subscription to the caller.
 */
package com.huawei.holosens.ui.mine.feedback.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackInfo;
import com.huawei.holosens.ui.mine.feedback.data.model.FeedbackResult;

import rx.Observable;

public enum FeedbackRepository {
    INSTANCE(FeedbackDataSource.newInstance());

    private final FeedbackDataSource dataSource;

    FeedbackRepository(FeedbackDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> collectDeviceLog(String taskId, String domain, String diagnosisId) {
        return Api.Imp.collectDeviceLog(taskId, domain, diagnosisId);
    }

    public Observable<ResponseData<FeedbackResult>> feedback(FeedbackInfo feedbackInfo) {
        return Api.Imp.feedback(feedbackInfo);
    }
}
