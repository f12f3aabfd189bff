/*
 * Turns any failure from a request stream into an ordinary ResponseData value, so subscribers get
 * a result instead of an error. call sorts the throwable by type. For HTTP 400, 401 and 500, the
 * body is read. If it carries a code field, ErrorCodeTransform.checkErrorJson normalizes it first,
 * and then applyErrorBody copies its codes and messages into the result. Other HTTP statuses and
 * socket failures get fixed codes. Every path posts the filled ResponseData on the ERROR_CODE bus
 * and emits it as a single item. The one exception is a result of 21016, which is handed to the
 * overdue listener's token renewal instead.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

class ErrorCodeReturnTransform<T> implements Func1<Throwable, Observable<ResponseData<T>>> {
    public final String requestUrl;
    public final OverdueListener<ResponseData<T>> overdueListener;

    public ErrorCodeReturnTransform(String requestUrl, OverdueListener<ResponseData<T>> overdueListener) {
        this.requestUrl = requestUrl;
        this.overdueListener = overdueListener;
    }

    @Override
    public Observable<ResponseData<T>> call(Throwable throwable) {
        ResponseData<T> errData = new ResponseData<>();
        errData.setRequestUrl(requestUrl);
        if (throwable instanceof HttpException) {
            HttpException httpExc = (HttpException) throwable;
            int code = httpExc.code();
            switch (code) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    // try-with-resources closes the error body even when a branch returns early,
                    // and a null body is read as the empty string.
                    try (ResponseBody errorBody = httpExc.response().errorBody()) {
                        String errorBodyStr = errorBody == null ? "" : errorBody.string();
                        if (!ErrorCodeTransform.lacksErrorCode(errorBodyStr)) {
                            // The body is normalized first, and its message may be filled in from
                            // ErrorUtil, the local table or a server lookup. Only the resulting
                            // JSON text is then parsed.
                            return ErrorCodeTransform.checkErrorJson(errorBodyStr).flatMap(s -> parseErrorBody(code, errData, s));
                        }
                        // Fills errData in place and posts ERROR_CODE itself, so its result is
                        // returned directly. An empty body fails JSON parsing and leaves code 4000.
                        return applyErrorBody(code, errorBodyStr, errData);
                    } catch (Exception e) {
                        // Any exception while reading the body lands here, which leaves code 4000
                        // and falls through to the common post at the end.
                        errData.setCode(4000);
                    }
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    errData.setCode(404);
                    break;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    errData.setCode(504);
                    break;
                default:
                    // A message containing "after 20000ms" is reported as 2000, the same code as a
                    // SocketTimeoutException. Any other status gets 4000 and keeps the raw
                    // exception message.
                    if (throwable.getMessage() != null && throwable.getMessage().contains("after 20000ms")) {
                        errData.setCode(2000);
                    } else {
                        errData.setCode(4000);
                    }
                    errData.setData(null);
                    errData.setMsg(throwable.getMessage());
                    break;
            }
        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            errData.setCode(3000);
            errData.setMsg(ErrorUtil.INSTANCE.getCodeMsg(3000));
            // Also announces lost connectivity on the NETWORK_STATE bus before the error itself is
            // posted.
            LiveEventBus.get("NETWORK_STATE", NSMessage.class).post(NSMessage.of(false, false));
        } else if (throwable instanceof SocketTimeoutException) {
            errData.setCode(2000);
            errData.setMsg(ErrorUtil.INSTANCE.getCodeMsg(2000));
        } else if (throwable instanceof SocketException) {
            // Plain socket errors are split by whether the device has any network at all.
            applyRequestFailure(errData);
        } else {
            errData.setCode(4000);
            errData.setMsg(ErrorUtil.INSTANCE.getCodeMsg(4000));
        }
        LiveEventBus.get("ERROR_CODE").post(errData);
        return Observable.just(errData);
    }

    /**
     * Adapter for the flatMap lambda, which only forwards the normalized string with the arguments
     * reordered.
     */
    private Observable parseErrorBody(int code, ResponseData<T> errData, String errorBodyStr) {
        return applyErrorBody(code, errorBodyStr, errData);
    }

    public final Observable<ResponseData<T>> applyErrorBody(int code, String errorBodyStr, ResponseData<T> errData) {
        try {
            JSONObject errJson = new JSONObject(errorBodyStr);
            if (errJson.has("error_code")) {
                String errorCode = errJson.getString("error_code");
                // On HTTP 500, an error_code is kept only if ErrorUtil knows it, and otherwise the
                // result becomes 500. On 400 or 401 it is always kept. For example, a 401 with
                // error_code IVM.10000002 keeps that string, and mapTokenAuthError then sets code
                // 21016.
                if (code != HttpURLConnection.HTTP_INTERNAL_ERROR || ErrorUtil.INSTANCE.isKnownErrorCode(errorCode)) {
                    errData.setErrorCode(errorCode);
                    mapTokenAuthError(errData);
                } else {
                    errData.setCode(500);
                }
            } else {
                // A missing or non-numeric "code" reads as -1. A known numeric code is kept, and
                // anything else becomes 500 for an HTTP 500 or 4000 otherwise. For example,
                // {"code":7} on a 400 gives 4000 unless ErrorUtil lists 7.
                int errCode = errJson.optInt("code", -1);
                if (errCode != -1 && ErrorUtil.INSTANCE.isKnownCode(errCode)) {
                    errData.setCode(errCode);
                } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    errData.setCode(500);
                } else {
                    errData.setCode(4000);
                }
            }
            if (errJson.has("error_msg")) {
                errData.setErrorMsg(errJson.getString("error_msg"));
            }
            if (errJson.has("device_error_code")) {
                errData.setDeviceErrorCode(errJson.getString("device_error_code"));
            }
            if (errJson.has("device_error_msg")) {
                errData.setDeviceErrorMsg(errJson.getString("device_error_msg"));
            }
            // The renewal Observable replaces the result here, so nothing is posted on ERROR_CODE
            // for this case.
            if (errData.getCode() == 21016) {
                return overdueListener.renewalToken();
            }
        } catch (JSONException je) {
            // Unparseable text, including the empty string, leaves code 4000 and is still posted.
            errData.setCode(4000);
        }
        LiveEventBus.get("ERROR_CODE").post(errData);
        return Observable.just(errData);
    }

    /**
     * With a network available, the result gets 4000 and IVM.40000000. Without one it gets 3000
     * and APP.NO.NETWORK. Each case carries ErrorUtil's message for its code.
     */
    public final void applyRequestFailure(ResponseData<T> errData) {
        if (AppUtils.isNetworkAvailable()) {
            // network available, the request failed anyway
            Timber.e("request fail. url: %s", requestUrl);
            errData.setCode(4000);
            errData.setErrorCode("IVM.40000000");
            errData.setMsg(ErrorUtil.INSTANCE.getCodeMsg(4000));
        } else {
            // network not available
            Timber.e("request fail because no net. url: %s", requestUrl);
            errData.setCode(3000);
            errData.setErrorCode("APP.NO.NETWORK");
            errData.setMsg(ErrorUtil.INSTANCE.getCodeMsg(3000));
        }
    }

    /**
     * Overrides the numeric code for the listed token and auth error codes. Any other error code
     * leaves the code unchanged and is only logged.
     */
    public final void mapTokenAuthError(ResponseData<T> errData) {
        String errorCode = errData.getErrorCode();
        switch (errorCode) {
            case "IVM.10000002":
                errData.setCode(21016);
                break;
            case "IVM.10000003":
                errData.setCode(21032);
                break;
            case "IVM.10020049":
                errData.setCode(21031);
                break;
            case "EUMS.10000003":
            case "UMS.10000003":
                errData.setCode(21039);
                break;
            default:
                Timber.e("not token auth error: %s", errorCode);
                break;
        }
    }
}
