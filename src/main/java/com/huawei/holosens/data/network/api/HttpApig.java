/*
 * Wraps one shared set of HTTP endpoint calls behind a single enum instance, turning each get,
 * post, put or delete into an RxJava Observable of ResponseData. Every pipeline follows the same
 * path: when the network is down it returns a ready-made result with code 3000 and posts it on the
 * "ERROR_CODE" bus; otherwise the request subscribes on the IO scheduler, moves results to the
 * main thread, and runs the raw body through device-error and response transforms. Where the
 * server reports an expired session, the retry callbacks write a fresh "Bearer" token into the
 * caller's headers map and reissue the same call. The public overloads that take a
 * BaseRequestParam pick the authorised or plain variant by whether its headers hold an
 * "Authorization" key.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.App;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.P2PTokenBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * An enum with one constant serves as a lazily built singleton; the JVM builds ops, and so the
 * endpoint proxy, once, the first time the enum is used.
 */
enum HttpApig {
    ops;

    /**
     * Shared by every method, so all requests go through the one proxy built by ClientApig in the
     * constructor.
     */
    private final Actions api;

    HttpApig() {
        api = ClientApig.INSTANCE.create(Actions.class);
    }

    /**
     * 获取P2P 注册信息
     *
     * @return Observable<P2PTokenBean>
     */
    public Observable<P2PTokenBean> getP2PTokenBean() {
        LocalStore localStore = LocalStore.INSTANCE;
        final String userId = localStore.getString("user_id");
        // With no stored user id the path cannot be filled in, so the stream emits a single null
        // rather than a failure bean; subscribers must handle null as well as a resultCode of -1.
        if (TextUtils.isEmpty(userId)) {
            return Observable.just(null);
        }

        Map<String, Object> headers = new HashMap<>();
        // The stored token goes into the header exactly as stored; unlike the retry lambdas below,
        // no "Bearer " prefix is added here.
        headers.put("Authorization", localStore.getString("token"));
        // Fills the template by plain text replacement, so a user id of "abc" yields
        // "/v1/abc/get_p2p_token".
        String path = "/v1/{user_id}/get_p2p_token".replace("{user_id}", userId);
        // Because flatMap comes after observeOn, the Gson parse runs on the main thread, while
        // only the network call runs on IO.
        return api.getWithAuth(path, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<P2PTokenBean>>() {
                    @Override
                    public Observable<P2PTokenBean> call(String s) {
                        P2PTokenBean data = new Gson().fromJson(s, P2PTokenBean.class);
                        return Observable.just(data);
                    }
                })
                .onErrorReturn(new Func1<Throwable, P2PTokenBean>() {
                    @Override
                    public P2PTokenBean call(Throwable throwable) {
                        // Any error upstream, whether from the network or from Gson parsing the
                        // body, becomes a bean whose result code is -1, so this stream never ends
                        // in onError.
                        P2PTokenBean failedBean = new P2PTokenBean();
                        failedBean.setResultCode(-1);
                        return failedBean;
                    }
                });
    }

    /**
     * 将参数转换为 json 请求体
     *
     * @param fields 键值对参数
     * @return RequestBody
     */
    private RequestBody toRequestBody(Map<String, Object> fields) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String json = gson.toJson(fields);
        // Uses the OkHttp 4 argument order (content first, then media type); the body is sent as
        // UTF-8 JSON.
        return RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * create error data and post it to {@link com.jeremyliao.liveeventbus.LiveEventBus } under the key "ERROR_CODE".
     *
     * @param url the request server url
     * @return {@link ResponseData }
     */
    @NonNull
    private <T> ResponseData<T> createAndPostNoNetResponse(final String url) {
        // Code 3000 with error code "APP.NO.NETWORK" marks the offline case; unlike the inline
        // offline blocks further down, the message here comes from a string resource through the
        // application context.
        ResponseData<T> result = new ResponseData<>();
        result.setCode(3000);
        result.setErrorCode("APP.NO.NETWORK");
        result.setMsg(App.getContext().getString(com.huawei.holosens.R.string.erro_no_net));
        result.setData(null);
        result.setRequestUrl(url);
        // Posting before returning means bus listeners see the offline result even if the caller
        // never subscribes to the returned Observable.
        LiveEventBus.get("ERROR_CODE").post(result);
        return result;
    }

    public <T> Observable<ResponseData<T>> delete(String apiPath, BaseRequestParam params, Type responseCls) {
        // Unpacks the parameter object into its header and body maps; buildHeader and build are
        // each called once here.
        return delete(apiPath, params.buildHeader(), params.build(), responseCls);
    }

    /**
     * No schedulers are applied, so the thread the download runs on depends on where the caller
     * subscribes.
     */
    public Observable<ResponseBody> fileDownload(String url) {
        return api.fileDownload(url);
    }

    /**
     * 通过泛型T 处理请求返回的数据是obj 的情况
     *
     * @param apiPath 具体路径
     * @param fields  参数，含 Authorization 头时走 getWithAuth
     * @param cls     返回的数据类型
     */
    public <T> Observable<ResponseData<T>> get(
            String apiPath, BaseRequestParam fields, Type cls) {
        // buildHeader is called again on the next line, so the headers passed on are a second
        // result of buildHeader, not the map checked here; without the key the plain get is used
        // and the headers are dropped.
        if (fields.buildHeader().containsKey("Authorization")) {
            return getWithAuth(apiPath, fields.buildHeader(), fields.build(), cls);
        }
        return get(apiPath, fields.build(), cls);
    }

    public <T> Observable<ResponseData<T>> post(
            String apiPath, BaseRequestParam fields, Type cls) {
        if (fields.buildHeader().containsKey("Authorization")) {
            return postWithAuth(apiPath, fields.buildHeader(), fields.build(), cls);
        }
        return post(apiPath, fields.build(), cls);
    }

    /**
     * Posts with the caller's own headers, for requests made before there is a session, such as
     * the Huawei ID token exchange. The headers go out as they are, through postWithAuth.
     */
    public <T> Observable<ResponseData<T>> postWithHeaders(String apiPath, Map<String, Object> headers,
                                                           Map<String, Object> fields, Type responseCls) {
        // No offline check or header change happens here; postWithAuth does both, and its token
        // retry will overwrite "Authorization" in this same map.
        return postWithAuth(apiPath, headers, fields, responseCls);
    }

    /**
     * Sends a template request built with its own url; template requests are posts.
     */
    public <T> Observable<ResponseData<T>> request(String apiPath, RequestParamWithUrl params, Type responseCls) {
        // Going through post(String, BaseRequestParam, Type) means the Authorization-header
        // routing still applies to template requests.
        return post(apiPath, params, responseCls);
    }

    /**
     * 北向接口使用
     *
     * @param apiPath 具体路径
     * @param fields  参数
     * @param cls     返回的数据类型比如 PagedResult, obj
     */
    public <T> Observable<ResponseData<T>> postNorth(
            final String apiPath, final BaseRequestParam fields, final Type cls) {
        // The offline result is built by createAndPostNoNetResponse, so this path reports the
        // resource-based message rather than the inline one.
        if (!NetWorkUtil.isNetworkAvailable()) {
            return Observable.just(createAndPostNoNetResponse(apiPath));
        }
        // Unlike the other post paths there is no ResponseTransform or token-overdue stage; status
        // handling is done by hand in the flatMap below, after DeviceErrorTransform.
        return api.postWithAuth(apiPath, fields.buildHeader(), toRequestBody(fields.build()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new DeviceErrorTransform<>())
                .flatMap(new Func1<String, Observable<ResponseData<T>>>() {
                    @Override
                    public Observable<ResponseData<T>> call(String body) {
                        // The check below is a plain substring test, so any body whose text
                        // contains error_code anywhere, even inside a data field, takes the error
                        // path.
                        ResponseData<T> resData = new ResponseData<>();
                        // 修改北向接口错误错误码
                        if (body.contains("error_code")) {
                            try {
                                JSONObject json = new JSONObject(body);
                                // Message and error code are copied before the numeric code is
                                // mapped, so even unmapped server codes still reach the caller as
                                // text.
                                if (json.has("error_msg")) {
                                    resData.setMsg(json.getString("error_msg"));
                                }
                                if (json.has("error_code")) {
                                    resData.setErrorCode(json.getString("error_code"));
                                }
                                // Maps server codes to app codes, for example "IVM.10000003"
                                // becomes 21032 and both "UMS.10000003" and "EUMS.10000003" become
                                // 21039; codes not listed leave the code field as ResponseData had
                                // it.
                                if (json.has("error_code")) {
                                    String errorCode = json.getString("error_code");
                                    if ("IVM.0".equals(errorCode)) {
                                        resData.setCode(1000);
                                    } else if ("IVM.10000002".equals(errorCode)) {
                                        resData.setCode(21016);
                                    } else if ("UMS.10000003".equals(errorCode) || "EUMS.10000003".equals(errorCode)) {
                                        resData.setCode(21039);
                                    } else if ("IVM.10000003".equals(errorCode)) {
                                        resData.setCode(21032);
                                    } else if ("IVM.10020049".equals(errorCode)) {
                                        resData.setCode(21016);
                                    }
                                    // The result is broadcast on "ERROR_CODE", with the request
                                    // path attached, only when ErrorUtil reports false for this
                                    // server code; otherwise it goes only to this subscriber.
                                    if (!ErrorUtil.INSTANCE.checkIVMError(errorCode)) {
                                        resData.setRequestUrl(apiPath);
                                        LiveEventBus.get("ERROR_CODE").post(resData);
                                    }
                                }
                                // Codes 21032 and 21039 blank the message and set the stored
                                // "logout" flag, then fall through to emit the result with its
                                // mapped code.
                                if (resData.getCode() == 21032) {
                                    resData.setMsg("");
                                    LocalStore.INSTANCE.putBoolean("logout", true);
                                } else if (resData.getCode() == 21039) {
                                    resData.setMsg("");
                                    LocalStore.INSTANCE.putBoolean("logout", true);
                                } else if (resData.getCode() == 21016 || resData.getCode() == 21031) {
                                    // Token renewal is handed to HttpOld; its callback writes the
                                    // newly stored token into the map buildHeader returns and
                                    // calls postNorth again, so the retry repeats the offline
                                    // check and this whole mapping.
                                    return HttpOld.ops.renewalToken(apiPath, () -> {
                                        // 重新获得 Authorization 参数
                                        fields.buildHeader().put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                                        return postNorth(apiPath, fields, cls);
                                    });
                                } else if (resData.getCode() == 1000) {
                                    // For "IVM.0" the whole body, error fields included, is parsed
                                    // into cls, so cls must tolerate those extra keys; Gson
                                    // ignores unknown fields.
                                    T data = new Gson().fromJson(body, cls);
                                    resData.setCode(1000);
                                    resData.setData(data);
                                    return Observable.just(resData);
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only logged; the stream then
                                // emits whatever resData holds, which may be an empty result.
                                Timber.d(Log.getStackTraceString(e));
                            }
                        } else {
                            // Bodies without error_code count as success: code 1000 with the whole
                            // body parsed into cls.
                            T data = new Gson().fromJson(body, cls);
                            resData.setCode(1000);
                            resData.setData(data);
                        }
                        return Observable.just(resData);
                    }
                }).onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath));
    }

    /**
     * post 方式调用请求接口
     *
     * @param apiPath    接口路径
     * @param fields     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    public <T> Observable<ResponseData<T>> postWithAuth(String apiPath, Map<String, Object> headers, Map<String, Object> fields, final Type responseCls) {
        // Same offline result as createAndPostNoNetResponse, but the message is a fixed escaped
        // string rather than a resource.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setErrorCode("APP.NO.NETWORK");
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // Stage order matters: DeviceErrorReturnTransform turns stream errors into results before
        // TokenOverdueErrorTransform sees them, so an expired-token error caught there can still
        // trigger renewal and a retry.
        return api.postWithAuth(apiPath, headers, toRequestBody(fields))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换 后续的解析工作的basebean已经转换好了可以直接获取
                .flatMap(new ResponseTransform<T>(apiPath, responseCls, () -> renewalToken(apiPath, () -> {
                    // 重新获得 Authorization 参数
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    // The retry reuses the caller's headers map after overwriting "Authorization",
                    // so the caller's map keeps the new token, and the retried call carries its
                    // own renewal stages again.
                    return postWithAuth(apiPath, headers, fields, responseCls);
                })))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath))
                // token过期实现
                .flatMap(new TokenOverdueErrorTransform<>(() -> renewalToken(apiPath, () -> {
                    // Same renewal as the ResponseTransform callback above, reached instead
                    // through the token-overdue stage at the end of the chain.
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return postWithAuth(apiPath, headers, fields, responseCls);
                }), apiPath));
    }

    /**
     * put 方式调用请求接口
     *
     * @param apiPath    接口路径
     * @param params     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    public <T> Observable<ResponseData<T>> put(String apiPath, BaseRequestParam params, Type responseCls) {
        // Delegates to the private put, which has no token-overdue stage after error recovery.
        return put(apiPath, params.buildHeader(), params.build(), responseCls);
    }

    /**
     * Token过期以后实现比如刷新token后调用接口
     *
     * @param callback 接口调用回调
     * @param url      请求的地址
     * @param <T>      返回的泛型类型
     */
    public <T> Observable<ResponseData<T>> renewalToken(
            String url, ReCallListener<ResponseData<T>> callback) {
        // Thin delegate, so HttpOld owns the refresh logic; callers here only supply the path and
        // a retry callback.
        return HttpOld.ops.renewalToken(url, callback);
    }

    /**
     * 文件下载
     *
     * @param url 下载地址
     */
    public Observable<ResponseBody> snapshotDownload(
            String url, final Map<String, Object> fields) {
        // Only subscribeOn is applied, so results arrive on an IO thread unless the caller adds
        // observeOn.
        return api.snapshotDownload(url, fields)
                .subscribeOn(Schedulers.io());
    }

    /**
     * delete
     *
     * @param apiPath    接口路径
     * @param headers    headers
     * @param fields     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    private <T> Observable<ResponseData<T>> delete(String apiPath, Map<String, Object> headers, Map<String, Object> fields, final Type responseCls) {
        // Same inline offline result as the other private variants, returned without touching the
        // network.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setErrorCode("APP.NO.NETWORK");
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // The body is still JSON-encoded for a delete, so the server receives the fields in the
        // request body.
        return api.delete(apiPath, headers, toRequestBody(fields))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换 后续的解析工作的basebean已经转换好了可以直接获取
                .flatMap(new ResponseTransform<T>(apiPath, responseCls, () -> renewalToken(apiPath, () -> {
                    // 重新获得 Authorization 参数
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return delete(apiPath, headers, fields, responseCls);
                })))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath))
                // token过期实现
                .flatMap(new TokenOverdueErrorTransform<>(() -> renewalToken(apiPath, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return delete(apiPath, headers, fields, responseCls);
                }), apiPath));
    }

    /**
     * 使用json的形式调用接口
     *
     * @param apiPath 接口路径
     * @param fields  参数
     */
    public <T> Observable<ResponseData<T>> put(String apiPath, BaseRequestParam fields) {
        Type cls = new TypeToken<T>(){}.getType();
        return put(apiPath, fields.buildHeader(), fields.build(), cls);
    }

    /**
     * put 方式调用请求接口
     *
     * @param apiPath    接口路径
     * @param headers    headers
     * @param fields     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    private <T> Observable<ResponseData<T>> put(String apiPath, Map<String, Object> headers, Map<String, Object> fields, final Type responseCls) {
        // Offline handling is identical to delete and postWithAuth.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setErrorCode("APP.NO.NETWORK");
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // The chain ends at DeviceErrorReturnTransform; expiry is handled only through the
        // ResponseTransform callback, since no TokenOverdueErrorTransform stage follows.
        return api.put(apiPath, headers, toRequestBody(fields))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换 后续的解析工作的basebean已经转换好了可以直接获取
                .flatMap(new ResponseTransform<T>(apiPath, responseCls, () -> renewalToken(apiPath, () -> {
                    // 重新获得 Authorization 参数
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    // As with the other header variants, the caller's map is overwritten with the
                    // refreshed Bearer token before the retry.
                    return put(apiPath, headers, fields, responseCls);
                })))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath));
    }

    /**
     * post 方式调用请求接口
     *
     * @param apiPath    接口路径
     * @param fields     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    private <T> Observable<ResponseData<T>> post(String apiPath, Map<String, Object> fields, final Type responseCls) {
        // Reached when the parameter headers lack "Authorization"; no headers are sent at all.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setErrorCode("APP.NO.NETWORK");
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // The renewal callback reruns the same unauthenticated post with unchanged fields, since
        // there is no header map to update.
        return api.post(apiPath, toRequestBody(fields))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换 后续的解析工作的basebean已经转换好了可以直接获取
                .flatMap(new ResponseTransform<T>(apiPath, responseCls,
                        () -> renewalToken(apiPath, () -> post(apiPath, fields, responseCls))))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath));
    }

    /**
     * 获取接口
     *
     * @param apiPath    具体路径
     * @param params     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    public <T> Observable<ResponseData<T>> get(final String apiPath, Map<String, Object> params, final Type responseCls) {
        // Public so callers with a plain parameter map can skip header routing; the offline result
        // matches the other variants.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setErrorCode("APP.NO.NETWORK");
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // params go to api.get unchanged, and the renewal retry calls this same method with the
        // same map.
        return api.get(apiPath, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换
                .flatMap(new ResponseTransform<T>(apiPath, responseCls,
                        () -> renewalToken(apiPath, () -> get(apiPath, params, responseCls))))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath));
    }

    /**
     * 带 Authorization 头和查询参数的获取接口
     *
     * @param apiPath    具体路径
     * @param headers    headers
     * @param params     参数
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    private <T> Observable<ResponseData<T>> getWithAuth(final String apiPath, Map<String, Object> headers, Map<String, Object> params, final Type responseCls) {
        // Reached from get(String, BaseRequestParam, Type) when the headers hold "Authorization".
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setErrorCode("APP.NO.NETWORK");
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // Carries both renewal hooks, like postWithAuth: one through ResponseTransform and one
        // through the token-overdue stage after error recovery.
        return api.getWithAuth(apiPath, headers, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换
                .flatMap(new ResponseTransform<T>(apiPath, responseCls, () -> renewalToken(apiPath, () -> {
                    // 重新获得 Authorization 参数
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    // The retry passes the now updated headers with the original params.
                    return getWithAuth(apiPath, headers, params, responseCls);
                })))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath))
                // token过期实现
                .flatMap(new TokenOverdueErrorTransform<>(() -> renewalToken(apiPath, () -> {
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return getWithAuth(apiPath, headers, params, responseCls);
                }), apiPath));
    }

    /**
     * 获取接口使用的方法
     *
     * @param apiPath    具体路径
     * @param headers    headers
     * @param responseCls 返回的数据类型比如 PagedResult, obj
     */
    public <T> Observable<ResponseData<T>> getWithAuth(final String apiPath, Map<String, Object> headers, final Type responseCls) {
        // Setter order differs from the other offline blocks but yields the same result object.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> result = new ResponseData<>();
            result.setCode(3000);
            result.setMsg("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            result.setErrorCode("APP.NO.NETWORK");
            result.setData(null);
            result.setRequestUrl(apiPath);
            LiveEventBus.get("ERROR_CODE").post(result);
            return Observable.just(result);
        }
        // Uses the endpoint overload with headers only, so no query parameters are sent, and no
        // token-overdue stage follows.
        return api.getWithAuth(apiPath, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 设备错误转换
                .flatMap(new DeviceErrorTransform<>())
                // 统一数据转换
                .flatMap(new ResponseTransform<T>(apiPath, responseCls, () -> renewalToken(apiPath, () -> {
                    // The stored token is read at retry time, so the retry sees whatever renewal
                    // just saved.
                    headers.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return getWithAuth(apiPath, headers, responseCls);
                })))
                // 设备错误异常捕捉
                .onErrorResumeNext(new DeviceErrorReturnTransform<>(apiPath));
    }
}
