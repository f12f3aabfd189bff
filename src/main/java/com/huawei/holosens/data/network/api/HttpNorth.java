/*
 * Sends REST calls to the north-side service through one shared Retrofit-style client and turns
 * every reply into a ResponseData. The public methods pick a variant by whether the request's
 * headers carry Authorization. Each asynchronous variant first checks the network, then runs the
 * call on the io scheduler and delivers it on the main thread through the same transforms. If the
 * token has expired, the retry lambdas renew it, write the new token from LocalStore into the
 * shared headers map and replay the same method. postSync does the same parsing, code mapping,
 * renewal and error reporting inline and blocks until done, posting failures on the "ERROR_CODE"
 * event bus.
 */
package com.huawei.holosens.data.network.api;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * An enum with one constant, so ops is the only instance and it holds one client proxy shared by
 * every caller.
 */
enum HttpNorth {
    ops;

    /**
     * Built once, when ops is first used; all methods below, including the recursive retries, go
     * through this same proxy.
     */
    private final Actions northApi = Client2.INSTANCE.create(Actions.class);

    /**
     * Dispatches on the header map alone: with Authorization it goes to the variant that also
     * applies TokenOverdueErrorTransform; without it, the plain get sends only the params and no
     * headers.
     */
    public <T> Observable<ResponseData<T>> adaptNorthGet(String url, BaseRequestParam param, Type typeOfT) {
        if (param.buildHeader().containsKey("Authorization")) {
            return adaptNorthGetWithAuth(url, param.buildHeader(), param.build(), typeOfT);
        }
        return get(url, param.build(), typeOfT);
    }

    /**
     * Same dispatch as adaptNorthGet, but the body is sent as JSON through the POST variants.
     */
    public <T> Observable<ResponseData<T>> adaptNorthPost(String url, BaseRequestParam param, Type typeOfT) {
        if (param.buildHeader().containsKey("Authorization"))
            return adaptNorthPostWithAuth(url, param.buildHeader(), param.build(), typeOfT);

        return post(url, param.build(), typeOfT);
    }

    /**
     * Always sends the built headers, whether or not they contain Authorization, and carries the
     * params as a JSON body.
     */
    public <T> Observable<ResponseData<T>> delete(String url, BaseRequestParam param, Type typeOfT) {
        return delete(url, param.buildHeader(), param.build(), typeOfT);
    }

    /**
     * Unlike adaptNorthGet, the authorized branch skips TokenOverdueErrorTransform; token expiry
     * is handled only by ResponseTransform's renewal lambda.
     */
    public <T> Observable<ResponseData<T>> get(String url, BaseRequestParam param, Type typeOfT) {
        if (param.buildHeader().containsKey("Authorization"))
            return getWithAuth(url, param.buildHeader(), param.build(), typeOfT);

        return get(url, param.build(), typeOfT);
    }

    public <T> Observable<ResponseData<T>> post(String url, BaseRequestParam param, Type typeOfT) {
        if (param.buildHeader().containsKey("Authorization"))
            return postWithAuth(url, param.buildHeader(), param.build(), typeOfT);

        return post(url, param.build(), typeOfT);
    }

    /**
     * Blocks the calling thread on execute(), so it must not run on the main thread. It returns a
     * ResponseData for every outcome except one: an empty reply from the token renewal call, which
     * yields null.
     */
    public <T> ResponseData<T> postSync(String url, BaseRequestParam param, Type type) {
        // With no network the request is never sent; code 3000 is posted to "ERROR_CODE" with a
        // message but no error code or URL, unlike createAndPostNoNetResponse.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> responseData = new ResponseData<>();
            responseData.setCode(3000);
            responseData.setMsg(ResUtils.getString(R.string.check_network_configuration));
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return responseData;
        }
        Map<String, Object> header = param.buildHeader();
        Map<String, Object> params = param.build();
        try {
            // A non-2xx status is turned into HttpException so that the outer catch reads the
            // error body in one place.
            Response<String> response = northApi.postSync(url, header, toRequestBody(params)).execute();
            if (!response.isSuccessful()) {
                throw new HttpException(response);
            }
            String result = response.body();
            // An empty 2xx body gives code 3000 with no message, and nothing is posted to the
            // event bus.
            if (result == null || result.equals("")) {
                ResponseData<T> responseData = new ResponseData<>();
                responseData.setCode(3000);
                return responseData;
            }
            ResponseData<T> responseData = new ResponseData<>();
            try {
                // This is a substring test on the raw text, so a body whose data merely contains
                // the word "code" also takes the JSON branch.
                if (result.contains("code") || result.contains("error_code")) {
                    JSONObject resultJsonObject = new JSONObject(result);
                    if (resultJsonObject.has("msg")) {
                        String msg = resultJsonObject.getString("msg");
                        responseData.setMsg(msg);
                    }
                    // error_msg is read after msg, so when both are present error_msg is the
                    // message kept.
                    if (resultJsonObject.has("error_msg")) {
                        String errorMsg = resultJsonObject.getString("error_msg");
                        responseData.setMsg(errorMsg);
                    }
                    if (resultJsonObject.has("error_code")) {
                        String errorCode = resultJsonObject.getString("error_code");
                        responseData.setErrorCode(errorCode);
                    }
                    //设置业务code
                    if (resultJsonObject.has("code")) {
                        // getInt throws JSONException if code is not numeric, which lands in the
                        // inner catch and returns the partly filled responseData.
                        responseData.setCode(resultJsonObject.getInt("code"));
                        //当不是Token过期且code不是1000的情况才弹出提示
                        if (notTokenExpire(responseData.getCode()) && responseData.getCode() != 1000) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE").post(responseData);
                        }
                    } else {
                        // A body that has error_code but no code starts at 1000, so an unmapped
                        // error_code still reads as success here.
                        responseData.setCode(1000);
                    }
                    // This mapping runs after code was set, so it overrides the server's code; for
                    // example {"code":1000,"error_code":"IVM.10000002"} ends with 21016 and goes
                    // down the renewal path below.
                    if (resultJsonObject.has("error_code")) {
                        String errorCode = resultJsonObject.getString("error_code");
                        if ("IVM.0".equals(errorCode)) {
                            responseData.setCode(1000);
                        } else if ("IVM.10000002".equals(errorCode)) {
                            responseData.setCode(21016);
                        } else if ("UMS.10000003".equals(errorCode) || "EUMS.10000003"
                            .equals(errorCode)) {
                            responseData.setCode(21039);
                        } else if ("IVM.10000003".equals(errorCode)) {
                            responseData.setCode(21032);
                        } else if ("IVM.10020049".equals(errorCode)) {
                            responseData.setCode(21016);
                        }
                        // Error codes rejected by ErrorUtil's IVM check are reported on the bus
                        // with the URL; those it accepts are not reported here.
                        if (!ErrorUtil.INSTANCE.checkIVMError(errorCode)) {
                            responseData.setRequestUrl(url);
                            LiveEventBus.get("ERROR_CODE")
                                .post(responseData);
                        }
                    }
                    // 21032 and 21039 clear the message and set the "logout" flag in LocalStore
                    // instead of parsing data, so nothing is returned in the data field.
                    if (responseData.getCode() == 21032) {
                        responseData.setMsg("");
                        LocalStore.INSTANCE.putBoolean("logout", true);
                        return responseData;
                    }
                    if (responseData.getCode() == 21039) {
                        responseData.setMsg("");
                        LocalStore.INSTANCE.putBoolean("logout", true);
                        return responseData;
                    }
                    // 21031 is reached only when the server sends it as code, because the
                    // error_code mapping above produces 21016 for IVM.10020049.
                    if (responseData.getCode() == 21016
                    || responseData.getCode() == 21031) {
                        // token expired: renew it with the tiken, then retry the request
                        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap();
                        // A LinkedHashMap keeps "tiken" before "client_id" in the JSON produced
                        // below.
                        linkedHashMap.put("tiken", LocalStore.INSTANCE.getString("tiken"));
                        linkedHashMap.put("client_id", DeviceInfo.getUDID());
                        // HTML escaping is off so characters such as = and & in the stored value
                        // go out as-is rather than as unicode escapes.
                        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
                        Gson gson = builder.create();
                        String objDataJson = gson.toJson(linkedHashMap);
                        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
                        RequestBody requestBody = RequestBody.create(objDataJson, contentType);
                        HashMap<String, Object> tokenHeaders = HeaderUtil.noTokenHeader();
                        // The user id from LocalStore is substituted into the path; the renewal
                        // uses headers without a token, because the current token has expired.
                        String tokenUrl = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}",
                            LocalStore.INSTANCE.getString("user_id"));
                        // The renewal result is not checked with isSuccessful; a non-2xx reply
                        // usually has a null body and so returns null just below.
                        Response<String> tokenRsp = northApi.postSync(tokenUrl, tokenHeaders, requestBody).execute();
                        String tokenResponseStr = tokenRsp.body();
                        ResponseData<T> renewalResponseData = new ResponseData<>();
                        if (tokenResponseStr == null || tokenResponseStr.equals("")) {
                            Timber.d("tokenResponseStr == null");
                            return null;
                        }
                        try {
                            JSONObject tokenResponseJsonObject = new JSONObject(tokenResponseStr);
                            // A code of 1000 without a data field leaves the method through the
                            // final return with an empty renewalResponseData.
                            if (tokenResponseJsonObject.has("code") && tokenResponseJsonObject.getInt("code") == 1000) {
                                if (tokenResponseJsonObject.has("data")) {
                                    String dataStr = tokenResponseJsonObject.getString("data");
                                    LoginBean loginBean = new Gson().fromJson(dataStr, LoginBean.class);
                                    LocalStore.INSTANCE.putString("token", loginBean.getToken());
                                    // Stores the renewal time and both expiry values so other code
                                    // can tell when the token is due again.
                                    LocalStore.INSTANCE.putLong("token_time",
                                        System.currentTimeMillis());
                                    LocalStore.INSTANCE.putInt("token_expire_time",
                                        loginBean.getTokenExpiresIn());
                                    LocalStore.INSTANCE.putInt("tiken_expire_time",
                                        loginBean.getTikenExpiresIn());
                                    // The new bearer token goes into param's own header map before
                                    // the whole method runs again with the same param. If the
                                    // server again reports expiry, the retry renews once more,
                                    // since each pass starts over.
                                    param.getHeader().put("Authorization", "Bearer " + loginBean.getToken());
                                    return postSync(url, param, type);
                                }
                            } else {
                                // A reply with a top-level token still triggers a retry, but only
                                // the token is stored, with no time or expiry values.
                                if (tokenResponseJsonObject.has("token")) {
                                    String token = tokenResponseJsonObject.getString("token");
                                    LocalStore.INSTANCE.putString("token", token);
                                    param.getHeader().put("Authorization", "Bearer " + tokenResponseJsonObject.getString("token"));
                                    return postSync(url, param, type);
                                } else {
                                    // With neither form of token, renewal is reported as failed
                                    // with 21016 and the URL.
                                    renewalResponseData.setCode(21016);
                                    renewalResponseData.setRequestUrl(url);
                                    LiveEventBus.get("ERROR_CODE").post(renewalResponseData);
                                    return renewalResponseData;
                                }
                            }
                        } catch (JSONException jsonException) {
                            // A malformed renewal reply is only logged, and the caller gets
                            // renewalResponseData with its default code.
                            Timber.d(Log.getStackTraceString(jsonException));
                        }
                        return renewalResponseData;
                    } else {
                        if (resultJsonObject.has("data")) {
                            String dataStr = resultJsonObject.getString("data");
                            // getString returns the JSON text of an object or array, which Gson
                            // then parses into type; a Gson parse error is not a JSONException and
                            // reaches the outer catch as code 501.
                            T parsed = new Gson().fromJson(dataStr, type);
                            responseData.setData(parsed);
                            return responseData;
                        } else {
                            // Without "data" the whole body is treated as T; the code becomes 1000
                            // only when the body carries no code of its own.
                            T parsed = new Gson().fromJson(result, type);
                            // Without a data field the whole body is parsed as type.
                            if (!resultJsonObject.has("code")) {
                                responseData.setCode(1000);
                            }
                            responseData.setData(parsed);
                            return responseData;
                        }
                    }
                } else {
                    // A body with neither key is treated as bare data for type and counts as
                    // success.
                    T parsed = new Gson().fromJson(result, type);
                    responseData.setCode(1000);
                    responseData.setData(parsed);
                    return responseData;
                }
            } catch (JSONException e) {
                // A JSON error keeps whatever code and message were set before it.
                Timber.d(Log.getStackTraceString(e));
                return responseData;
            }
        } catch (Exception e) {
            // Catches I/O failures from execute(), the HttpException thrown above, and other
            // runtime errors; every path then sets the URL and posts to "ERROR_CODE".
            Timber.d(Log.getStackTraceString(e));
            ResponseData<T> responseData = new ResponseData<>();
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                // Only 400, 401 and 500 have their error body parsed for error_code and error_msg;
                // other statuses are classified by the exception message.
                if (httpException.code() == HttpURLConnection.HTTP_BAD_REQUEST || httpException.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    || httpException.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    try {
                        // errorBody() being null or holding non-JSON text throws here and falls to
                        // code 4000.
                        String errorResult = httpException.response().errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorResult);
                        if (jsonObject.has("error_code")) {
                            responseData.setErrorCode(jsonObject.getString("error_code"));
                            // An error_code that tryTransformErrorCode does not know leaves code
                            // at ResponseData's default.
                            tryTransformErrorCode(responseData);
                        } else {
                            responseData.setCode(4000);
                        }
                        if (jsonObject.has("error_msg")) {
                            responseData.setErrorMsg(jsonObject.getString("error_msg"));
                        }
                    } catch (Exception ex) {
                        responseData.setCode(4000);
                    }
                } else {
                    // A message containing "after 20000ms" counts as a read timeout (2000); any
                    // other message gives 4000.
                    if (e.getMessage() != null && e.getMessage().contains("after 20000ms")) {
                        //readTimeout
                        responseData.setCode(2000);
                    } else {
                        responseData.setCode(4000);
                    }
                    responseData.setData(null);
                    responseData.setMsg(e.getMessage());
                }
            } else if (e instanceof UnknownHostException
                || e instanceof ConnectException) {
                // ConnectException is a SocketException, so it must be tested before the
                // SocketException branch to get 3000 and the "NETWORK_STATE" offline event.
                responseData.setCode(3000);
                responseData.setMsg(ErrorUtil.INSTANCE.getErrorMsg(3000));
                LiveEventBus.get("NETWORK_STATE", NSMessage.class)
                    .post(NSMessage.of(false, false));
            } else if (e instanceof SocketTimeoutException) {
                responseData.setCode(2000);
                responseData.setMsg(ErrorUtil.INSTANCE.getErrorMsg(2000));
            } else if (e instanceof SocketException) {
                // A SocketException that is neither of the above depends on the connectivity
                // check: 4000 if the device still has a connection, otherwise 3000.
                handleSocketException(responseData);
            } else {
                // Any other exception, such as a Gson parse error, becomes 501.
                responseData.setCode(501);
                responseData.setMsg(ErrorUtil.INSTANCE.getErrorMsg(501));
            }
            responseData.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(responseData);
            return responseData;
        }
    }

    /**
     * Always sends the built headers and a JSON body, whether or not Authorization is present.
     */
    public  <T> Observable<ResponseData<T>> put(String url, BaseRequestParam param, Type typeOfT) {
        return put(url, param.buildHeader(), param.build(), typeOfT);
    }

    /**
     * Passes the params map itself rather than a JSON body, so it reaches the put overload of
     * northApi that takes a Map.
     */
    public <T> Observable<ResponseData<T>> putWithQuery(String url, BaseRequestParam param, Type typeOfT) {
        return putWithQuery(url, param.buildHeader(), param.build(), typeOfT);
    }

    /**
     * Renewal is delegated to HttpOld; reCallListener supplies the request to replay once renewal
     * is done.
     */
    public <T> Observable<ResponseData<T>> renewalToken(String url,
                                                        ReCallListener<ResponseData<T>> reCallListener) {
        return HttpOld.ops.renewalToken(url, reCallListener);
    }

    /**
     * Like the other retries, this one replays with the same headers and file part after rewriting
     * Authorization.
     */
    public  <T> Observable<ResponseData<T>> upload(String url, Map<String, Object> headers, Map<String, Object> params, MultipartBody.Part file, Type typeOfT) {
        // Offline, the ready-made no-network response is emitted at once and the upload is not
        // attempted.
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        // The params map and the file part are passed apart from the headers; the transform chain
        // matches the other asynchronous methods.
        return northApi.upload(url,params,file, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                    params.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return upload(url, headers, params,file,typeOfT);
                }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }
    /**
     * The retry lambda writes the renewed token into the same headers map the caller passed, so
     * the replayed delete and any later use of that map see the new token.
     */
    private  <T> Observable<ResponseData<T>> delete(String url, Map<String, Object> headers, Map<String, Object> params, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        // DeviceErrorTransform runs before ResponseTransform, and onErrorResumeNext turns any
        // error in the chain into an emitted ResponseData rather than an onError.
        return northApi.delete(url, headers, toRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return delete(url, headers, params,typeOfT);
                }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }
    /**
     * Same retry pattern as delete; the params stay a Map and are not converted to a JSON body.
     */
    private  <T> Observable<ResponseData<T>> putWithQuery(String url, Map<String, Object> headers, Map<String, Object> params,Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.put(url, headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return putWithQuery(url, headers, params,typeOfT);
                }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * Builds headers and params from param and delegates to the private put, with the type taken
     * from a TypeToken over T instead of one given by the caller.
     */
    public  <T> Observable<ResponseData<T>> put(String url, BaseRequestParam param) {
        Map<String, Object> headers = param.buildHeader();
        Map<String, Object> params = param.build();
        return put(url, headers, params ,new TypeToken<T>() {}.getType());
    }


    /**
     * Public, so callers can pass their own headers map; the retry replaces Authorization in that
     * map.
     */
    public  <T> Observable<ResponseData<T>> postWithAuth(String url, Map<String, Object> headers, Map<String, Object> params, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.postWithAuth(url, headers, toRequestBody(params))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new DeviceErrorTransform<>())
            .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return postWithAuth(url, headers, params,typeOfT);
            }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * Sends a JSON body; on renewal the same headers map is updated and the same put is issued
     * again.
     */
    private  <T> Observable<ResponseData<T>> put(String url, Map<String, Object> headers, Map<String, Object> params, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.put(url, headers, toRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return put(url, headers, params,typeOfT);
                }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * No headers are sent, so the retry only renews and replays; there is no Authorization to
     * rewrite.
     */
    public <T> Observable<ResponseData<T>> get(String url, Map<String, Object> params, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.get(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> get(url, params,typeOfT)))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * Like the plain get, the retry sends no headers and just replays the post after renewal.
     */
    public <T> Observable<ResponseData<T>> post(String url, Map<String, Object> params, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.post(url, toRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> post(url, params,typeOfT)))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * This overload sends headers only, with no query params.
     */
    public  <T> Observable<ResponseData<T>> getWithAuth(String url, Map<String, Object> headers, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.getWithAuth(url, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return getWithAuth(url, headers, typeOfT);
                }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * Headers plus a params map; the 4-argument getWithAuth overload on northApi receives both.
     */
    private  <T> Observable<ResponseData<T>> getWithAuth(String url, Map<String, Object> headers, Map<String, Object> params, Type typeOfT) {
        if (false == NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.getWithAuth(url, headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT, () -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return getWithAuth(url, headers, params, typeOfT);
                }))).onErrorResumeNext(new DeviceErrorReturnTransform<>(url));
    }

    /**
     * Besides ResponseTransform's renewal, TokenOverdueErrorTransform is added after
     * onErrorResumeNext, so results built from errors by DeviceErrorReturnTransform can also
     * trigger a renewal and a replay of this method.
     */
    private <T> Observable<ResponseData<T>> adaptNorthGetWithAuth(String url, Map<String, Object> headers, Map<String, Object> params, Type typeOfT) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        // Both renewal lambdas rewrite the same headers map and call this method again, so a
        // replay carries the whole chain, including both token checks.
        return northApi.getWithAuth(url, headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT,
                        () -> renewalToken(url, () -> {
                            headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            return adaptNorthGetWithAuth(url, headers, params, typeOfT);
                        })))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url))
                .flatMap(new TokenOverdueErrorTransform(() -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return adaptNorthGetWithAuth(url, headers, params, typeOfT);
                }), url));
    }

    /**
     * POST form of adaptNorthGetWithAuth: a JSON body and the same two token checks.
     */
    private <T> Observable<ResponseData<T>> adaptNorthPostWithAuth(String url, Map<String, Object> headers, Map<String, Object> params, Type typeOfT) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(url));
        }
        return northApi.postWithAuth(url, headers, toRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new ResponseTransform<T>(url, typeOfT,
                        () -> renewalToken(url, () -> {
                            headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                            return adaptNorthPostWithAuth(url, headers, params, typeOfT);
                        })))
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(url))
                .flatMap(new TokenOverdueErrorTransform(() -> renewalToken(url, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return adaptNorthPostWithAuth(url, headers, params, typeOfT);
                }), url));
    }

    /**
     * Never returns null; the response is also posted to "ERROR_CODE", so callers and bus
     * listeners both see the no-network case.
     */
    @NonNull
    private <T> ResponseData<T> createAndPostNoNetResponse(String url) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(3000);
        // "APP.NO.NETWORK" is the same error code that handleSocketException sets when the device
        // is offline.
        responseData.setErrorCode("APP.NO.NETWORK");
        responseData.setMsg(App.getContext().getString(R.string.erro_no_net));
        responseData.setData(null);
        responseData.setRequestUrl(url);
        LiveEventBus.get("ERROR_CODE").post(responseData);
        return responseData;
    }

    /**
     * A new Gson with HTML escaping off is built on each call; the map is sent as UTF-8 JSON.
     */
    private RequestBody toRequestBody(Map<String, Object> params) {
        return RequestBody.create(new GsonBuilder().disableHtmlEscaping().create().toJson(params),
                MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * Maps known error codes from an HTTP error body to internal codes, e.g. "IVM.10000003" gives
     * 21032. Here IVM.10020049 maps to 21031, while postSync's body path maps it to 21016.
     */
    private void tryTransformErrorCode(ResponseData responseData) {
        String errorCode = responseData.getErrorCode();
        // Only called with a value just read by getString, so errorCode is never null at this
        // switch.
        switch(errorCode){
            case "IVM.10000002":
                responseData.setCode(21016);
                break;
            case "IVM.10000003":
                responseData.setCode(21032);
                break;
            case "EUMS.10000003":
            case "UMS.10000003":
                responseData.setCode(21039);
                break;
            case "IVM.10020049":
                responseData.setCode(21031);
                break;
            // Unknown codes leave the code unchanged and are only logged.
            default:
                Timber.i("not token auth error: %s", errorCode);
        }
    }

    /**
     * Used when a SocketException is not a ConnectException. The device's connection state picks
     * between a server-side failure (4000, IVM.40000000) and an offline result (3000).
     */
    private void handleSocketException(ResponseData responseData) {
        if (AppUtils.isNetworkConnected()) {
            responseData.setCode(4000);
            responseData.setErrorCode("IVM.40000000");
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMsg(4000));
        } else{
            responseData.setCode(3000);
            responseData.setErrorCode("APP.NO.NETWORK");
            responseData.setMsg(ErrorUtil.INSTANCE.getErrorMsg(3000));
        }
    }

    /**
     * Returns true for any code except the two expiry codes 21016 and 21031; postSync uses it to
     * avoid posting an error that renewal will handle.
     */
    private boolean notTokenExpire(int responseCode) {
        return responseCode != 21016
            && responseCode != 21031;
    }
}
