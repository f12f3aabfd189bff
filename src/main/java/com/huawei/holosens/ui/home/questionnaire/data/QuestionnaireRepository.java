/*
 * A single-instance enum that forwards each questionnaire request to ApiForQuestionnaire.INSTANCE
 * and returns its RxJava Observable unchanged, with no caching or mapping in between.
 */
package com.huawei.holosens.ui.home.questionnaire.data;

import com.huawei.holosens.data.network.api.ApiForQuestionnaire;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;

import rx.Observable;

public enum QuestionnaireRepository {
    INSTANCE;

    public Observable<ResponseData<CampaignInfoBean>> getActivityList() {
        return ApiForQuestionnaire.INSTANCE.getActivityList();
    }

    public Observable<ResponseData<CampaignInfoBean>> getQuestionnaireInfo(long resId, String campaign) {
        return ApiForQuestionnaire.INSTANCE.getQuestionnaireInfo(resId, campaign);
    }

    /**
     * resId and surveyResult are passed to the API exactly as received; nothing here validates
     * them.
     */
    public Observable<ResponseData<Object>> submitSurvey(long resId, String surveyResult) {
        return ApiForQuestionnaire.INSTANCE.submitSurvey(resId, surveyResult);
    }
}
