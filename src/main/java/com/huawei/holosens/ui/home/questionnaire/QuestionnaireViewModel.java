/*
 * Holds the questionnaire screens' network results. Each request method subscribes to a repository
 * stream and stores the reply in a LiveData, which screens read through the matching getter; a
 * LiveData hands its latest value to observers that register later. getActivityInfo and
 * getActivityList publish with setValue, so their replies must arrive on the main thread.
 * submitSurvey uses postValue, which may be called from any thread.
 */
package com.huawei.holosens.ui.home.questionnaire;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.questionnaire.data.QuestionnaireRepository;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;

public class QuestionnaireViewModel extends ViewModel {

    /**
     * Filled by getActivityInfo and exposed through getActivityInfoResponse.
     */
    private MutableLiveData<ResponseData<CampaignInfoBean>> mQuestionnaireResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData<Object>> mSubmitSurveyResult = new MutableLiveData<>();
    /**
     * Filled by getActivityList and exposed through getActivityListResponse.
     */
    private MutableLiveData<ResponseData<CampaignInfoBean>> mActivityListResponse = new MutableLiveData<>();

    private QuestionnaireRepository mRepository;

    public QuestionnaireViewModel(QuestionnaireRepository repository) {
        mRepository = repository;
    }

    /**
     * resolutionSpec is forwarded unchanged; the description screen passes "QUESTIONNAIRE".
     */
    public void getActivityInfo(long resourceId, String resolutionSpec) {
        mRepository.getQuestionnaireInfo(resourceId, resolutionSpec).subscribe(responseData -> {
            mQuestionnaireResponse.setValue(responseData);
        });
    }

    public LiveData<ResponseData<CampaignInfoBean>> getActivityInfoResponse() {
        return mQuestionnaireResponse;
    }

    public void getActivityList() {
        mRepository.getActivityList().subscribe(responseData -> {
            mActivityListResponse.setValue(responseData);
        });
    }

    public LiveData<ResponseData<CampaignInfoBean>> getActivityListResponse() {
        return mActivityListResponse;
    }

    public LiveData<ResponseData<Object>> getSubmitSurveyResponse() {
        return mSubmitSurveyResult;
    }

    /**
     * The id and the raw survey data are forwarded unchanged; the reply is exposed through
     * getSubmitSurveyResponse.
     */
    public void submitSurvey(long id, String originData) {
        mRepository.submitSurvey(id, originData).subscribe(responseData -> {
            mSubmitSurveyResult.postValue(responseData);
        });
    }
}
