/*
 * Maps the Throwable from a failed request to a ResponseData error result returned directly, a
 * shape that fits Rx onErrorReturn so the stream ends with a value. HTTP 400, 401 and 500 bodies
 * are read for error_code. Other failures get fixed codes: 2000 for timeouts, 3000 for an
 * unreachable host, 4000 for general failures and 501 for anything else. Every result carries mUrl
 * and is posted on the "ERROR_CODE" LiveEventBus channel before it is returned.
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

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.functions.Func1;

import timber.log.Timber;

/**
 * 数据转换
 * 网络加载错误：根据错误的类型统一在此进行处理
 */
class ErrorReturnTransform<T> implements Func1<Throwable, ResponseData<T>> {

    /**
     * Stamped on each result so bus listeners can tell which request failed.
     */
    private final String mUrl;

    public ErrorReturnTransform(String url) {
        this.mUrl = url;
    }

    /**
     * 当Observable请求出现错误信息的时候回调，统一拦截处理
     *
     * @param throwable 发生的异常
     * @return 被转换过的数据
     */
    @Override
    public ResponseData<T> call(Throwable throwable) {
        //返回ResponseData并且吧错误信息都进行统一处理
        final ResponseData<T> ret = new ResponseData<>();
        // ConnectException is a subclass of SocketException, so its branch must stay ahead of the
        // SocketException branch to get code 3000 and the network-state broadcast.
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            // Only these three statuses have their body parsed; others are reported from the
            // exception message.
            if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                try {
                    // A null body or non-JSON text throws here and ends in the catch with code
                    // 4000.
                    ResponseBody body = ((HttpException) throwable).response().errorBody();
                    JSONObject jsonObj = new JSONObject(body.string());
                    // Only error_code is read; device_error_code in the body is not looked at.
                    if (jsonObj.has("error_code")) {
                        ret.setErrorCode(jsonObj.getString("error_code"));
                        tryTransformErrorCode(ret);
                    } else {
                        ret.setCode(4000);
                    }
                } catch (Exception e) {
                    ret.setCode(4000);
                }
            } else {
                // e.g. "timeout after 20000ms" gives 2000, while "HTTP 404" gives 4000.
                if (throwable.getMessage() != null && throwable.getMessage().contains("after 20000ms")) {
                    ret.setCode(2000);
                } else {
                    ret.setCode(4000);
                }
                // Data is cleared and the raw exception message becomes msg instead of an
                // ErrorUtil text.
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
        return ret;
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

    /**
     * e.g. "IVM.10020049" gives 21031 and "IVM.10000003" gives 21032; unknown codes leave the
     * numeric code unchanged and are only logged at info level.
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
