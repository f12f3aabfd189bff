/*
 * Turns a request's raw reply string into a ResponseData. It reads msg, error_msg, error_code and
 * code from a JSON envelope, maps known error_code strings to numeric codes, posts failures on
 * ERROR_CODE and deserialises data into the caller's type. When the result is a renewal code, the
 * OverdueListener's Observable replaces this reply in the stream. Its branches follow
 * HttpOldLongTimeout.postSync. Unlike postSync, an empty body counts as success, a leading "{" is
 * not checked, and error_msg also fills errorMsg.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * 响应后转换处理
 *
 * @param <T>
 */
class ResponseTransform<T> implements Func1<String, Observable<ResponseData<T>>> {

    private final String mUrl;
    private final OverdueListener<ResponseData<T>> mOverdueListener;
    private final Type mTypeToken;

    public ResponseTransform(String url, Type typeToken, OverdueListener<ResponseData<T>> overdueListener) {
        this.mUrl = url;
        this.mTypeToken = typeToken;
        this.mOverdueListener = overdueListener;
    }

    @Override
    public Observable<ResponseData<T>> call(String responseStr) {
        ResponseData<T> responseData = new ResponseData<>();
        // An empty or null body is a success with no data, not null as in postSync.
        if (TextUtils.isEmpty(responseStr)) {
            responseData.setCode(1000);
            return Observable.just(responseData);
        }

        try {

            JSONObject jsonObject;
            // This is a substring check only. A body that contains either word but is not a JSON
            // object throws JSONException and emits a ResponseData with no code set. A body with
            // neither word is parsed whole as mTypeToken with code 1000.
            if (responseStr.contains("code") || responseStr.contains("error_code")) {
                jsonObject = new JSONObject(responseStr);
                if (jsonObject.has("msg")) {
                    responseData.setMsg(jsonObject.getString("msg"));
                }

                // error_msg is read after msg, so it overrides msg, and it is also kept as
                // errorMsg.
                if (jsonObject.has("error_msg")) {
                    responseData.setMsg(jsonObject.getString("error_msg"));
                    responseData.setErrorMsg(jsonObject.getString("error_msg"));
                }

                if (jsonObject.has("error_code")) {
                    responseData.setErrorCode(jsonObject.getString("error_code"));
                }
                if (jsonObject.has("code")) {
                    responseData.setCode(jsonObject.getInt("code"));
                    // Codes other than 1000 and the two renewal codes are posted at once; the
                    // posted object is the same one that is still being filled.
                    if (notTokenExpire(responseData.getCode()) && responseData.getCode() != 1000) {
                        responseData.setRequestUrl(mUrl);
                        LiveEventBus.get("ERROR_CODE").post(responseData);
                    }
                } else {
                    responseData.setCode(1000);
                }

                // The error_code string takes precedence over the numeric code. For example, code
                // 1000 with error_code IVM.10000003 ends as 21032 and takes the logout path.
                // Strings not listed keep the earlier code.
                if (jsonObject.has("error_code")) {
                    String errorCode = jsonObject.getString("error_code");
                    if ("IVM.0".equals(errorCode)) {
                        responseData.setCode(1000);
                    } else if ("IVM.10000002".equals(errorCode)) {
                        //token过期处理
                        responseData.setCode(21016);
                    } else if ("UMS.10000003".equals(errorCode) || "EUMS.10000003".equals(errorCode)) {
                        //账号锁定或冻结
                        responseData.setCode(21039);
                    } else if ("IVM.10000003".equals(errorCode)) {
                        //强制下线
                        responseData.setCode(21032);
                    } else if ("IVM.10020049".equals(errorCode)) {
                        responseData.setCode(21016);
                    }
                    // Whether this reply is posted here depends on ErrorUtil.checkIVMError alone.
                    if (!ErrorUtil.INSTANCE.checkIVMError(errorCode)) {
                        responseData.setRequestUrl(mUrl);
                        LiveEventBus.get("ERROR_CODE").post(responseData);
                    }
                }

                // For forced offline or a frozen account, the logout flag is set and the reply is
                // emitted without data.
                if (responseData.getCode() == 21032) {
                    //强制下线，清空提示信息
                    responseData.setMsg("");
                    LocalStore.INSTANCE.putBoolean("logout", true);
                    return Observable.just(responseData);
                }

                if (responseData.getCode() == 21039) {
                    //冻结账号，清空提示信息
                    responseData.setMsg("");
                    LocalStore.INSTANCE.putBoolean("logout", true);
                    return Observable.just(responseData);
                }

                // The renewal Observable replaces this reply. The subscriber receives the replayed
                // request's result, or RenewalTokenTransform's own ResponseData if no token was
                // obtained.
                if (responseData.getCode() == 21016
                        || responseData.getCode() == 21031) {
                    // token过期，刷新token后重新调用原有接口
                    return mOverdueListener.renewalToken();
                } else {
                    if (jsonObject.has("data")) {
                        String data = jsonObject.getString("data");
                        // getString turns the data value into a JSON string, which Gson then
                        // parses into mTypeToken.
                        responseData.setData(new Gson().fromJson(data, mTypeToken));
                    } else {
                        // Without "data", the whole body is the payload; the code becomes 1000
                        // only when the body carries no code of its own.
                        T result = new Gson().fromJson(responseStr, mTypeToken);
                        if (!jsonObject.has("code")) {
                            responseData.setCode(1000);
                        }
                        responseData.setData(result);
                    }
                }
            } else {
                T result = new Gson().fromJson(responseStr, mTypeToken);
                responseData.setCode(1000);
                responseData.setData(result);
            }
        } catch (JSONException e) {
            // A JSONException from the envelope is logged, and the partly filled ResponseData is
            // emitted instead of an error.
            Timber.d(Log.getStackTraceString(e));
        }

        return Observable.just(responseData);
    }

    /**
     * 是否不是token过期错误码
     *
     * @param code - 返回码
     * @return true：是  false：否
     */
    private boolean notTokenExpire(int code) {
        // Only the two renewal codes are excluded from the immediate post, the same check as in
        // HttpOldLongTimeout.
        return code != 21016 && code != 21031;
    }
}
