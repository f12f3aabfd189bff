/*
 * Sends JSON POST requests through a service created from ClientLongTimeout.INSTANCE and turns
 * each reply into a ResponseData, either as an RxJava Observable or synchronously. The Observable
 * paths pass the raw body string to ResponseTransform. When the reply carries a renewal code,
 * ResponseTransform calls back through an OverdueListener into renewalToken. That method posts the
 * stored tiken and device UDID to the renewal endpoint, and RenewalTokenTransform then replays the
 * original call through a ReCallListener. postSync repeats the same envelope parsing and renewal
 * inline on the calling thread. Failures are posted on the ERROR_CODE LiveEventBus channel, and
 * renewed tokens are written to LocalStore, where the retries read them.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A single-constant enum, so ops is the one shared instance and httpService is created once, when
 * the enum is first used.
 */
enum HttpOldLongTimeout {
    ops;

    /**
     * Created from the Actions interface; every request method in this enum, including the renewal
     * calls, goes through this one instance.
     */
    private final Actions httpService = ClientLongTimeout.INSTANCE.create(Actions.class);

    /**
     * requestBody Data conversion by Gson
     *
     * @param tokenParams request parameters
     * @return Processed data
     */
    private RequestBody toRequestBody(Map<String, Object> tokenParams) {
        // Gson with HTML escaping turned off writes characters such as <, > and & literally rather
        // than as unicode escapes. The map is sent as a UTF-8 JSON body.
        return RequestBody.create(new GsonBuilder().disableHtmlEscaping().create()
                .toJson(tokenParams), MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * post request
     *
     * @param url request address
     * @return result
     */
    public <T> Observable<ResponseData<T>> post(String url, BaseRequestParam param, final Type typeToken) {
        // buildHeader is called once for this test and again to pass the headers on. With an
        // Authorization key the headers travel with the request and are refreshed on replay;
        // otherwise the plain post sends only the body.
        if (param.buildHeader().containsKey("Authorization")) {
            return postWithAuth(url, param.buildHeader(), param.build(), typeToken);
        }
        return post(url, param.build(), typeToken);
    }

    /**
     * Blocking variant: execute() runs the call on the calling thread. It returns null for an
     * empty body, an empty renewal reply or an IOException, and otherwise a ResponseData, possibly
     * the result of a recursive retry after renewal.
     */
    public <T> ResponseData<T> postSync(String url, BaseRequestParam param, final Type typeToken) {
        // With no network it returns code 3000 with a localised message and posts it on ERROR_CODE
        // without making a request; unlike the Observable paths it sets no error code or request
        // URL.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setMsg(ResUtils.getString(R.string.check_network_configuration));
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return responseData;
        }

        Map<String, Object> tokenParams = param.buildHeader();
        Map<String, Object> params = param.build();
        try {

            String responseStr =
                    httpService.postSync(url, tokenParams, toRequestBody(params)).execute().body();

            // An empty or missing body gives null rather than a ResponseData, so callers must
            // handle null.
            if (null == responseStr || responseStr.equals("")) {
                return null;
            }

            ResponseData<T> responseData = new ResponseData<>();

            try {
                JSONObject jsonObject;
                // This is a plain substring test. A body that is not an object, or without either
                // word, skips envelope parsing and is taken whole as a success with code 1000.
                if (responseStr.trim().startsWith("{")
                        && (responseStr.contains("code") || responseStr.contains("error_code"))) {
                    jsonObject = new JSONObject(responseStr);

                    if (jsonObject.has("msg")) {
                        responseData.setMsg(jsonObject.getString("msg"));
                    }

                    // error_msg is read after msg, so when both are present error_msg wins.
                    if (jsonObject.has("error_msg")) {
                        responseData.setMsg(jsonObject.getString("error_msg"));
                    }

                    if (jsonObject.has("error_code")) {
                        responseData.setErrorCode(jsonObject.getString("error_code"));
                    }

                    if (jsonObject.has("code")) {
                        responseData.setCode(jsonObject.getInt("code"));
                        // A numeric code other than 1000 is posted at once, unless it is one of
                        // the two renewal codes, which are handled further down. The posted object
                        // is the same one that the following steps keep changing.
                        if (notTokenExpire(responseData.getCode()) && responseData.getCode() != 1000) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    } else {
                        // Without a numeric code the reply is first taken as 1000; error_code
                        // below may still change that.
                        responseData.setCode(1000);
                    }
                    // The error_code string overrides the numeric code, and strings not listed
                    // leave the code as set above. For example, {"error_code":"IVM.10020049"}
                    // first gets 1000, then 21016, and goes on to renewal.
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
                        // Whether this reply is posted here depends only on
                        // ErrorUtil.checkIVMError, not on the mapping above.
                        if (!ErrorUtil.INSTANCE.checkIVMError(errorCode)) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    }
                    // The forced-offline and locked codes stop here: the message is blanked, the
                    // logout flag is stored in LocalStore, and no data is parsed.
                    if (responseData.getCode() == 21032) {
                        //强制下线，清空提示信息
                        responseData.setMsg("");
                        LocalStore.INSTANCE.putBoolean("logout", true);
                        return responseData;
                    }
                    if (responseData.getCode() == 21039) {
                        //冻结账号，清空提示信息
                        responseData.setMsg("");
                        LocalStore.INSTANCE.putBoolean("logout", true);
                        return responseData;
                    }
                    if (responseData.getCode() == 21016
                            || responseData.getCode() == 21031) {
                        // token过期，刷新token后重新调用原有接口
                        Map<String, Object> tokenRefreshParams = new LinkedHashMap<>();
                        // The renewal request carries the stored tiken and the device UDID. It is
                        // sent with HeaderUtil.noTokenHeader() on this same thread.
                        tokenRefreshParams.put("tiken", LocalStore.INSTANCE.getString(
                                "tiken"));
                        tokenRefreshParams.put("client_id", DeviceInfo.getUDID());
                        RequestBody body = RequestBody.create(new GsonBuilder().disableHtmlEscaping()
                                        .create()
                                        .toJson(tokenRefreshParams),
                                MediaType.parse("application/json; charset=utf-8"));

                        Map<String, Object> noTokenParams = HeaderUtil.noTokenHeader();
                        // The stored user id is substituted into the path template.
                        String renewalUrl = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}",
                                LocalStore.INSTANCE.getString("user_id"));
                        responseStr = httpService.postSync(renewalUrl, noTokenParams, body).execute().body();
                        // An empty renewal reply returns null.
                        if (null != responseStr && !responseStr.equals("")) {
                            responseData = new ResponseData<>();
                            try {
                                jsonObject = new JSONObject(responseStr);
                                // Two reply shapes are accepted. With code 1000 and data, a
                                // LoginBean is parsed, and its token and both expiry values are
                                // stored with the current time. Otherwise a top-level token field,
                                // if present, updates only the token. Code 1000 without data
                                // stores nothing and returns the fresh, empty ResponseData.
                                if (jsonObject.has("code") && jsonObject.getInt(
                                        "code")
                                        == 1000) {
                                    if (jsonObject.has("data")) {
                                        String data = jsonObject.getString(
                                                "data");
                                        LoginBean bean = new Gson().fromJson(data, LoginBean.class);
                                        LocalStore.INSTANCE.putString("token",
                                                bean.getToken());
                                        LocalStore.INSTANCE.putLong(
                                                "token_time",
                                                System.currentTimeMillis());
                                        LocalStore.INSTANCE.putInt(
                                                "token_expire_time",
                                                bean.getTokenExpiresIn());
                                        LocalStore.INSTANCE.putInt(
                                                "tiken_expire_time",
                                                bean.getTikenExpiresIn());

                                        //更新token之后再次调用原有接口
                                        param.getHeader().put("Authorization", "Bearer "
                                                + bean.getToken());
                                        // The new bearer token goes into the param's header map,
                                        // and the whole method runs again from the start,
                                        // including the network check.
                                        return postSync(url, param, typeToken);
                                    }
                                } else {
                                    if (jsonObject.has("token")) {
                                        LocalStore.INSTANCE.putString("token",
                                                jsonObject.getString("token"));

                                        //更新token之后再次调用原有接口
                                        param.getHeader().put("Authorization", "Bearer " +
                                                jsonObject.getString("token"));
                                        return postSync(url, param, typeToken);
                                    }
                                    // If neither shape matched, the result is marked 21016, given
                                    // the URL and posted on ERROR_CODE.
                                    responseData.setCode(21016);

                                    responseData.setRequestUrl(url);
                                    LiveEventBus.get("ERROR_CODE").post(responseData);
                                }

                            } catch (JSONException e) {
                                // A malformed renewal reply is only logged; the fresh ResponseData
                                // created for it is returned.
                                Timber.d(Log.getStackTraceString(e));
                            }
                        } else {
                            Timber.d("tokenResponseStr == null");
                            return null;
                        }
                    } else {
                        // For success, "data" is deserialised into typeToken. Without it, the
                        // whole body is the payload; the code becomes 1000 only when the body
                        // carries no code of its own.
                        if (jsonObject.has("data")) {
                            String data = jsonObject.getString("data");
                            responseData.setData(new Gson().fromJson(data, typeToken));
                        } else {
                            T result = new Gson().fromJson(responseStr, typeToken);
                            if (!jsonObject.has("code")) {
                                responseData.setCode(1000);
                            }
                            responseData.setData(result);
                        }
                    }
                } else {
                    T result = new Gson().fromJson(responseStr, typeToken);
                    responseData.setCode(1000);
                    responseData.setData(result);
                }
            } catch (JSONException e) {
                // A JSONException while reading the envelope is logged, and the partly filled
                // responseData is still returned.
                Timber.d(Log.getStackTraceString(e));
            }

            return responseData;
        } catch (IOException e) {
            // A transport failure from execute() is logged and null is returned.
            Timber.d(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * post request with token
     *
     * @param url       requests address
     * @param tokenParams token params
     * @param params    request params
     * @param typeToken request data typeToken
     * @return reply data
     */
    public <T> Observable<ResponseData<T>> postWithAuth(final String url,
                                                        final Map<String, Object> tokenParams,
                                                        final Map<String, Object> params,
                                                        final Type typeToken) {
        // With no network, a ready-made 3000 reply with error code APP.NO.NETWORK and the URL is
        // posted on ERROR_CODE and emitted at once, without any request.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> empty = new ResponseData<>();
            empty.setCode(3000);
            empty.setErrorCode("APP.NO.NETWORK");
            empty.setMsg("请检查网络设置");
            empty.setData(null);
            empty.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(empty);

            return Observable.just(empty);
        }

        // The call runs on the io scheduler, while ResponseTransform and the subscriber run on the
        // main thread. ResponseTransform receives the body string and, for a renewal code, calls
        // the OverdueListener defined here.
        return httpService.postWithAuth(url, tokenParams, toRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<>(url, typeToken, new OverdueListener<ResponseData<T>>() {
                    @Override
                    public Observable<ResponseData<T>> renewalToken() {
                        return HttpOldLongTimeout.this.renewalToken(url, new ReCallListener<ResponseData<T>>() {
                            @Override
                            public Observable<ResponseData<T>> reCall() {
                                // Before the replay, the caller's tokenParams map is overwritten
                                // with the token that RenewalTokenTransform has just stored in
                                // LocalStore.
                                tokenParams.put("Authorization", "Bearer "
                                        + LocalStore.INSTANCE.getString("token"));
                                return postWithAuth(url, tokenParams, params, typeToken);
                            }
                        });
                    }
                }))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * 请求头没有token
     *
     * @param url          request address
     * @param reCallListener token刷新后重新调用原请求
     * @return result
     */
    public <T> Observable<ResponseData<T>> renewalToken(final String url,
                                                        final ReCallListener<ResponseData<T>> reCallListener) {
        // Builds the same renewal body as postSync: the stored tiken plus the device UDID, sent
        // with the no-token header set.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("tiken", LocalStore.INSTANCE.getString(
                "tiken"));
        params.put("client_id", DeviceInfo.getUDID());
        RequestBody body =
                RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(params),
                        MediaType.parse("application/json; charset=utf-8"));

        Map<String, Object> tokenParams = HeaderUtil.noTokenHeader();
        final String requestUrl = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}",
                LocalStore.INSTANCE.getString("user_id"));

        // RenewalTokenTransform stores the new token and returns the reCall Observable, so the
        // outer flatMap continues with the replayed request's result.
        return httpService.postWithAuth(requestUrl, tokenParams, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new RenewalTokenTransform<T>(url, reCallListener))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * post request
     *
     * @param url  request address
     * @param params request params
     * @return results
     */
    public <T> Observable<ResponseData<T>> post(final String url, final Map<String, Object> params,
                                                final Type typeToken) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> empty = new ResponseData<>();
            empty.setCode(3000);
            empty.setErrorCode("APP.NO.NETWORK");
            empty.setMsg("请检查网络设置");
            empty.setData(null);
            empty.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(empty);

            return Observable.just(empty);
        }

        return httpService.post(url, toRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseTransform<>(url, typeToken, new OverdueListener<ResponseData<T>>() {
                    @Override
                    public Observable<ResponseData<T>> renewalToken() {
                        return HttpOldLongTimeout.this.renewalToken(url, new ReCallListener<ResponseData<T>>() {
                            @Override
                            public Observable<ResponseData<T>> reCall() {
                                // An unauthenticated replay sends the same params again, with no
                                // header to update.
                                return post(url, params, typeToken);
                            }
                        });
                    }
                }))
                .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * 是否不是token过期错误码
     *
     * @param code - 返回码
     * @return true：是  false：否
     */
    private boolean notTokenExpire(int code) {
        // Returns false only for the two codes that trigger renewal, so those are not posted as
        // errors when the code is first read.
        return code != 21016 && code != 21031;
    }
}
