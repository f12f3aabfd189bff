/*
 * Builds the questionnaire and campaign requests and returns each as an RxJava Observable issued
 * through HttpApig.ops. Every method follows the same steps. It collects its fields in a
 * LinkedHashMap and copies them into a BaseRequestParam. It then attaches headers built from the
 * stored "token" and puts the stored "user_id" into the path template. Both keys must therefore be
 * saved in LocalStore, meaning the user is signed in, before any method is called.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;

import rx.Observable;

public enum ApiForQuestionnaire {
    /**
     * The single instance, which holds no state; every call reads the token and user id again, so
     * a new sign-in takes effect on the next request.
     */
    INSTANCE;

    public Observable<ResponseData<CampaignInfoBean>> getActivityList() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String path = "/v1/{user_id}/activitys".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        // The anonymous TypeToken subclass keeps the generic response type past erasure, so Gson
        // can map the data to CampaignInfoBean.
        return HttpApig.ops.get(path, param, new TypeToken<CampaignInfoBean>() {
        }.getType());
    }

    /**
     * Uses the same path, HTTP method and result type as getActivityList. The only difference is
     * the activity_id and resource_type entries added to the parameters.
     */
    public Observable<ResponseData<CampaignInfoBean>> getQuestionnaireInfo(long activityId, String resourceType) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        paramter.put("activity_id", activityId);
        paramter.put("resource_type", resourceType);
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String path = "/v1/{user_id}/activitys".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.get(path, param, new TypeToken<CampaignInfoBean>() {
        }.getType());
    }

    /**
     * The answers go out as one string under questionnaire_answers, so the caller must serialize
     * them first. The Object TypeToken leaves the response data unmapped to any model.
     */
    public Observable<ResponseData<Object>> submitSurvey(long questionnaireId, String questionnaireAnswers) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramter = new LinkedHashMap<>();
        paramter.put("questionnaire_id", questionnaireId);
        paramter.put("questionnaire_answers", questionnaireAnswers);
        param.putAll(paramter);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        String path = "/v1/{user_id}/questionnaire/survey".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));
        return HttpApig.ops.post(path, param, new TypeToken<Object>() {
        }.getType());
    }
}
