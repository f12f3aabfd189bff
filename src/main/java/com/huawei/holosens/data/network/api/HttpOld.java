/*
 * Sends the app's JSON REST calls through a single enum instance that wraps an Actions API built
 * once by Client, and hands every result back as an Observable of ResponseData. Callers pass a
 * BaseRequestParam, and the method takes the authenticated route only when its header map holds an
 * "Authorization" key. If no network is available, each request method returns a locally built
 * failure response and posts it to the "ERROR_CODE" LiveEventBus channel, and no request is sent.
 * Otherwise the call runs on the io scheduler, is observed on the Android main thread and goes
 * through ResponseTransform, which gets a supplier that renews the token through renewalToken and
 * then repeats the same call. Errors are turned into ResponseData by ErrorReturnTransform.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.runtime.DeviceInfo;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

enum HttpOld {

    ops;

    /**
     * Created once, when the enum constant is initialised, and shared by every method below; the
     * cast is needed because Client.create returns an untyped result.
     */
    private final Actions api = (Actions) Client.INSTANCE.create(Actions.class);

    private RequestBody toRequestBody(Map<String, Object> param) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return RequestBody.create(gson.toJson(param), MediaType.parse("application/json; charset=utf-8"));
    }

    /**
     * buildHeader is called once for the test and again for the call, so both calls must return
     * the same header for the route chosen to match the header sent.
     */
    public <T> Observable<ResponseData<T>> get(String url, BaseRequestParam param, Type t) {
        if (param.buildHeader().containsKey("Authorization")) {
            return getWithAuth(url, param.buildHeader(), param.build(), t);
        } else {
            return get(url, param.build(), t);
        }
    }

    /**
     * Builds the renewal body from the stored "tiken" value and the device UDID, and sends it with
     * the no-token header to the renewal URL for the stored user_id. For example, a user_id of 42
     * gives "/v1/users/42/tokens/renewal". RenewalTokenTransform receives the original url and
     * reCall, so the original request can be repeated once the renewal reply is handled.
     */
    public <T> Observable<ResponseData<T>> renewalToken(String url, ReCallListener<ResponseData<T>> reCall) {
        // LinkedHashMap keeps insertion order, so the JSON fields come out as tiken, then
        // client_id.
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("tiken", LocalStore.INSTANCE.getString("tiken"));
        param.put("client_id", DeviceInfo.getUDID());
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        RequestBody body = RequestBody.create(gson.toJson(param), MediaType.parse("application/json; charset=utf-8"));
        HashMap<String, Object> map = HeaderUtil.noTokenHeader();
        String tokenUrl = "/v1/users/{user_id}/tokens/renewal".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"));

        return api.postWithAuth(tokenUrl, map, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new RenewalTokenTransform(url, reCall))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Same choice as get(url, param, t), but authenticated requests take the path that can also
     * retry from a failed response, not only from a successful reply.
     */
    public <T> Observable<ResponseData<T>> adaptTokenOverdue401Get(String url, BaseRequestParam param, Type t) {
        if (param.buildHeader().containsKey("Authorization")) {
            return adaptTokenOverdue401GetWithAuth(url, param.buildHeader(), param.build(), t);
        } else {
            return get(url, param.build(), t);
        }
    }

    public <T> Observable<ResponseData<T>> put(String url, BaseRequestParam param, Type t) {
        return put(url, param.buildHeader(), param.build(), t);
    }

    public <T> Observable<ResponseData<T>> delete(String url, BaseRequestParam param, Type t) {
        return delete(url, param.buildHeader(), param.build(), t);
    }

    /**
     * Delegates to the four-argument put, building the Type argument from an anonymous TypeToken
     * over the type variable T.
     */
    public <T> Observable<ResponseData<T>> put(String url, BaseRequestParam param) {
        return put(url, param.buildHeader(), param.build(), new TypeToken<T>() {}.getType());
    }


    public <T> Observable<ResponseData<T>> post(String url, BaseRequestParam param, Type t) {
        if (param.buildHeader().containsKey("Authorization")) {
            return postWithAuth(url, param.buildHeader(), param.build(), t);
        } else {
            return post(url, param.build(), t);
        }
    }

    /**
     * Returns the raw body straight from the API, with no network check, no scheduler change and
     * no token renewal or error mapping.
     */
    public Observable<ResponseBody> fileDownload(String url) {
        return api.fileDownload(url);
    }

    // Token过期处理
    public <T> Observable<ResponseData<T>> getWithAuth(String url, Map<String, Object> header, Map<String, Object> param, Type t) {
        // The offline result is code 3000 with error code "APP.NO.NETWORK", null data and the
        // request url, so subscribers to "ERROR_CODE" can tell which call failed.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        // The supplier given to ResponseTransform is only run if the transform asks for it. It
        // renews the token, then calls this method again, so a retry goes through the network
        // check and the same chain.
        return api.getWithAuth(url, header, param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> {
                // Writes the token read from LocalStore at retry time into the caller's own header
                // map, so the repeated call carries it, and so does any later use of the same map.
                header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return getWithAuth(url, header, param, t);
            })))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    // Token过期处理
    private <T> Observable<ResponseData<T>> adaptTokenOverdue401GetWithAuth(String url, Map<String, Object> header, Map<String, Object> param, Type t) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        // Builds the same chain as getWithAuth and then adds a second renewal-and-retry step.
        return api.getWithAuth(url, header, param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> {
                header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return adaptTokenOverdue401GetWithAuth(url, header, param, t);
            })))
            .onErrorReturn(new ErrorReturnTransform<>(url))
            .flatMap(new TokenOverdueErrorTransform(() -> HttpOld.ops.renewalToken(url, () -> {
                header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return adaptTokenOverdue401GetWithAuth(url, header, param, t);
            }), url));
    }

    // Token过期处理
    private <T> Observable<ResponseData<T>> delete(String url, Map<String, Object> header, Map<String, Object> param, Type t) {
        // Same offline short-circuit as the other request methods: the failure response is both
        // posted to the bus and emitted to the caller.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        // The parameters travel as a JSON request body, not as query values, and go through the
        // same toRequestBody encoding as put and post.
        return api.delete(url, header, toRequestBody(param))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> {
                header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return delete(url, header, param, t);
            })))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    // Token过期处理
    private <T> Observable<ResponseData<T>> put(String url, Map<String, Object> header, Map<String, Object> param, Type t) {
        // Same offline short-circuit; nothing is sent and the caller gets the built response at
        // once.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        // As with delete, the param map becomes the JSON body and the header map goes out
        // unchanged until a retry updates its Authorization value.
        return api.put(url, header, toRequestBody(param))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url,
                () -> {
                    header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                    return put(url, header, param, t);
                })))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Unauthenticated GET: the retry supplier still renews the token, but the repeated call sends
     * the same map without adding an Authorization value.
     */
    public <T> Observable<ResponseData<T>> get(String url, Map<String, Object> map, Type t) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        // The map goes straight to api.get with no header argument.
        return api.get(url, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> get(url, map, t))))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * Unauthenticated POST: the body map is sent as JSON, and a retry repeats it unchanged after
     * renewal.
     */
    public <T> Observable<ResponseData<T>> post(String url, Map<String, Object> body, Type t) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        return api.post(url, toRequestBody(body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> post(url, body, t))))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    // Token过期处理
    public <T> Observable<ResponseData<T>> postWithAuth(String url, Map<String, Object> header, Map<String, Object> body, Type t) {
        // Same offline short-circuit as the other request methods.
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        // Follows getWithAuth's pattern, with the body sent as JSON and the header map passed
        // separately.
        return api.postWithAuth(url, header, toRequestBody(body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> {
                // Refreshes Authorization in the shared header map before the repeated post, so
                // the retry uses the newly stored token.
                header.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return postWithAuth(url, header, body, t);
            })))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }

    /**
     * This overload has no separate header map, so api.getWithAuth receives one map that holds
     * both the header and the query values.
     */
    public <T> Observable<ResponseData<T>> getWithAuth(String url, Map<String, Object> param, Type t) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ResponseData<T> response = new ResponseData<>();
            response.setCode(3000);
            response.setErrorCode("APP.NO.NETWORK");
            response.setMsg("请检查网络设置");
            response.setData(null);
            response.setRequestUrl(url);
            LiveEventBus.get("ERROR_CODE").post(response);
            return Observable.just(response);
        }
        return api.getWithAuth(url, param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new ResponseTransform(url, t, () -> renewalToken(url, () -> {
                // On retry the new Authorization value is written into the param map itself, since
                // that same map is what the repeated call sends.
                param.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return getWithAuth(url, param, t);
            })))
            .onErrorReturn(new ErrorReturnTransform<>(url));
    }
}
