/*
 * Handles the renewal endpoint's reply. On success it saves the new token to LocalStore and
 * switches the stream to the original request by calling ReCallListener.reCall. Otherwise it emits
 * a ResponseData, posting code 21016 on ERROR_CODE when no token was found.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * 更新Token 动作
 *
 * @param <T>
 */
class RenewalTokenTransform<T> implements Func1<String, Observable<ResponseData<T>>> {
    private final String mUrl;
    private final ReCallListener<ResponseData<T>> mOriginRequest;

    public RenewalTokenTransform(String url, ReCallListener<ResponseData<T>> originRequest) {
        this.mUrl = url;
        this.mOriginRequest = originRequest;
    }

    /**
     * 事件处理方法
     *
     * @param responseStr 目标字符串
     * @return Observable
     */
    @Override
    public Observable<ResponseData<T>> call(String responseStr) {
        ResponseData<T> responseData = new ResponseData<>();
        // A null body emits an empty ResponseData, with no code set and nothing posted.
        if (null == responseStr) {
            return Observable.just(responseData);
        }

        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // Success needs code 1000 and data parsed as a LoginBean. The token, fetch time and
            // both expiry values are stored before reCall, so the replay reads the new token. Code
            // 1000 without data falls through to the final empty emission.
            if (jsonObject.has("code") && jsonObject.getInt(
                    "code") == 1000) {
                if (jsonObject.has("data")) {
                    String data = jsonObject.getString("data");
                    LoginBean bean = new Gson().fromJson(data, LoginBean.class);
                    LocalStore.INSTANCE.putString("token", bean.getToken());
                    LocalStore.INSTANCE.putLong("token_time",
                            System.currentTimeMillis());
                    LocalStore.INSTANCE.putInt("token_expire_time",
                            bean.getTokenExpiresIn());
                    LocalStore.INSTANCE.putInt("tiken_expire_time",
                            bean.getTikenExpiresIn());
                    return mOriginRequest.reCall();
                }
            } else {
                // Any other code may still carry a top-level token; only that value is stored.
                if (jsonObject.has("token")) {
                    LocalStore.INSTANCE.putString("token",
                            jsonObject.getString("token"));
                    return mOriginRequest.reCall();
                }
                responseData.setCode(21016);

                responseData.setRequestUrl(mUrl);
                LiveEventBus.get("ERROR_CODE").post(responseData);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the empty ResponseData is emitted instead of an error.
            Timber.d(Log.getStackTraceString(e));
        }
        return Observable.just(responseData);
    }
}
