/*
 * Turns the Throwable from a failed request into an Observable emitting a ResponseData error
 * result, so an Rx chain can resume with a value. HTTP 400, 401 and 500 bodies are parsed as JSON.
 * A device_error_code there is resolved through ErrorUtil's in-memory table, then the local error
 * database, then Api.Imp.queryErrorCode, caching what is found. Otherwise error_code is mapped to
 * numeric codes, and network failures get fixed codes. Results carry mUrl and are posted on the
 * "ERROR_CODE" LiveEventBus channel.
 */
package com.huawei.holosens.data.network.api;

import android.text.TextUtils;

import com.huawei.holosens.common.NSMessage;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.data.model.other.Errors;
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

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * 设备错误码处理
 * */
class DeviceErrorReturnTransform<T> implements Func1<Throwable, Observable<ResponseData<T>>> {

    /**
     * Stamped on each result so bus listeners can tell which request failed.
     */
    private final String mUrl;

    public DeviceErrorReturnTransform(String url) {
        this.mUrl = url;
    }

    /**
     * The order of instanceof checks matters: ConnectException is a subclass of SocketException,
     * so it must be tested first to get code 3000 and the network-state broadcast.
     */
    @Override
    public Observable<ResponseData<T>> call(Throwable throwable) {
        final ResponseData<T> ret = new ResponseData<>();
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            // Only these three statuses have their body parsed; any other status is reported from
            // the exception message.
            if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                try {
                    // A null body or non-JSON text throws inside the try and ends in the catch
                    // with code 4000.
                    ResponseBody body = ((HttpException) throwable).response().errorBody();
                    JSONObject jsonObj = new JSONObject(body.string());
                    // optString gives an empty string for an absent key, so the check covers both
                    // a missing and an empty value.
                    String deviceErrorCode = jsonObj.optString("device_error_code");
                    if (!TextUtils.isEmpty(deviceErrorCode)) {
                        // Returns early and skips the posting at the end of call;
                        // handleDeviceErrorCode stamps the URL and posts on its own.
                        return handleDeviceErrorCode(deviceErrorCode, ret);
                    } else if (jsonObj.has("error_code")) {
                        ret.setErrorCode(jsonObj.getString("error_code"));
                        // Known auth codes also get a numeric code; msg stays unset on this
                        // branch.
                        tryTransformErrorCode(ret);
                    } else {
                        ret.setCode(4000);
                    }
                } catch (Exception e) {
                    ret.setCode(4000);
                }
            } else {
                // e.g. a message containing "after 20000ms" gives 2000, while "HTTP 404" gives
                // 4000.
                if (throwable.getMessage() != null && throwable.getMessage().contains("after 20000ms")) {
                    ret.setCode(2000);
                } else {
                    ret.setCode(4000);
                }
                ret.setData(null);
                ret.setMsg(throwable.getMessage());
            }
        } else if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            ret.setCode(3000);
            ret.setMsg(ErrorUtil.INSTANCE.getErrorMsg(3000));
            // Also broadcasts on "NETWORK_STATE" that the network is unreachable.
            LiveEventBus.get("NETWORK_STATE", NSMessage.class).post(NSMessage.of(false, false));
        } else if (throwable instanceof SocketTimeoutException) {
            ret.setCode(2000);
            ret.setMsg(ErrorUtil.INSTANCE.getErrorMsg(2000));
        } else if (throwable instanceof SocketException) {
            handleSocketException(ret);
        } else {
            ret.setCode(501);
            ret.setMsg(ErrorUtil.INSTANCE.getErrorMsg(501));
        }
        ret.setRequestUrl(mUrl);
        LiveEventBus.get("ERROR_CODE").post(ret);
        return Observable.just(ret);
    }

    private Observable<ResponseData<T>> handleDeviceErrorCode(String deviceErrorCode, final ResponseData<T> errorData) {
        // DEVICE_FAULT is the fallback; it stays only when the server lookup returns no entry,
        // since every other path overwrites it with deviceErrorCode.
        errorData.setErrorCode(ErrorString.DEVICE_FAULT);
        // Memory is checked before the database, and the database before the server; each later
        // source fills the earlier ones, so the next failure with the same code resolves sooner.
        if (ErrorUtil.INSTANCE.hasIVMError(deviceErrorCode)) {
            sendDeviceError(errorData, deviceErrorCode);
            return Observable.just(errorData);
        } else {
            Error error =
                    AppDatabase.getInstance().getErrorDao().queryError(deviceErrorCode);
            if (error != null) {
                ErrorUtil.INSTANCE.addIVMError(error.getErrorCode(), error.getErrorMsg());
                sendDeviceError(errorData, deviceErrorCode);
                return Observable.just(errorData);
            } else {
                // The result is emitted only after the server query; if that query errors, the
                // error passes down the chain and nothing is posted.
                return Api.Imp.queryErrorCode(deviceErrorCode)
                        .flatMap(new Func1<ResponseData<Errors>, Observable<ResponseData<T>>>() {
                            @Override
                            public Observable<ResponseData<T>> call(ResponseData<Errors> errors) {
                                // Only the first returned entry is used; it goes into memory and
                                // the database before the code is copied onto the result.
                                if (errors != null && errors.getData() != null &&
                                        errors.getData().getErrorCodes().size() >= 1) {
                                    Error error = errors.getData().getErrorCodes().get(0);
                                    ErrorUtil.INSTANCE.addIVMError(error.getErrorCode(), error.getErrorMsg());
                                    AppDatabase.getInstance().getErrorDao().insert(error);
                                    errorData.setErrorCode(deviceErrorCode);
                                }
                                errorData.setRequestUrl(mUrl);
                                LiveEventBus.get("ERROR_CODE").post(errorData);
                                return Observable.just(errorData);
                            }
                        });
            }
        }
    }

    /**
     * Current connectivity decides: connected gives 4000 with "IVM.40000000", offline gives 3000
     * with "APP.NO.NETWORK".
     */
    private void handleSocketException(final ResponseData<T> ret) {
        if (AppUtils.isNetworkConnected()) {
            Timber.e("request fail. url: %s", mUrl);
            ret.setCode(4000);
            ret.setErrorCode("IVM.40000000");
            ret.setMsg(ErrorUtil.INSTANCE.getErrorMsg(4000));
        } else {
            Timber.e("request fail because no net. url: %s", mUrl);
            ret.setCode(3000);
            ret.setErrorCode("APP.NO.NETWORK");
            ret.setMsg(ErrorUtil.INSTANCE.getErrorMsg(3000));
        }
    }

    private void sendDeviceError(ResponseData<T> errorData, String errorCode) {
        errorData.setErrorCode(errorCode);
        errorData.setRequestUrl(mUrl);
        LiveEventBus.get("ERROR_CODE").post(errorData);
    }

    /**
     * e.g. "IVM.10000002" gives 21016, and "UMS.10000003" or "EUMS.10000003" give 21039; any other
     * code leaves the numeric code as it was and is only logged.
     */
    private void tryTransformErrorCode(final ResponseData<T> ret) {
        String errorCode = ret.getErrorCode();
        switch (errorCode) {
            case ErrorString.EUMS_ACCOUNT_FROZEN:
            case ErrorString.UMS_ACCOUNT_FROZEN:
                ret.setCode(21039);
                break;
            case ErrorString.IVM_TOKEN_OVERDUE:
                ret.setCode(21016);
                break;
            case ErrorString.IVM_ACCOUNT_QUIT:
                ret.setCode(21032);
                break;
            case ErrorString.IVM_TIKEN_OVERDUE:
                ret.setCode(21031);
                break;
            default:
                Timber.i("not token auth error: %s", errorCode);
                break;
        }
    }
}
