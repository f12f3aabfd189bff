package com.huawei.holosens.data.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope. Only code, data and msg are set by Gson; the transient fields are filled
 * through their setters.
 */
public class ResponseData<T> {
    public static final int HW_ERROR_CODE = 222222222;

    /**
     * 错误码 1000为成功，其他
     */
    private int code;
    /**
     * 返回体信息
     */
    private T data;
    /**
     * 返回结果和原因
     */
    private String msg;

    /**
     * Gson skips transient fields by default, so error_code and error_msg are not read from JSON
     * despite these annotations.
     */
    @SerializedName("error_code")
    private transient String mErrorCode;

    @SerializedName("error_msg")
    private transient String mErrorMsg;
    private transient String requestUrl;

    /**
     * Error code and message that a device reported through the server, such as "SDC.3".
     */
    private transient String mDeviceErrorCode;
    private transient String mDeviceErrorMsg;

    /**
     * A response with only this code set, for example 4000 for a failure found on the app side.
     */
    public static <T> ResponseData<T> of(int code) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setCode(code);
        return responseData;
    }

    /**
     * A response with only this error code set; its code stays 0, so it counts as failed.
     */
    public static <T> ResponseData<T> of(String errorCode) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.setErrorCode(errorCode);
        return responseData;
    }

    /**
     * A response of another data type carrying the same code, messages and error codes, without
     * data.
     */
    public static <T> ResponseData<T> copyErrorFrom(ResponseData<?> other) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.copyAllErrorInfo(other);
        return responseData;
    }

    /**
     * Takes over the code, messages, error codes and request url of other; data stays as it is.
     */
    public void copyAllErrorInfo(ResponseData<?> other) {
        code = other.code;
        msg = other.msg;
        mErrorCode = other.mErrorCode;
        mErrorMsg = other.mErrorMsg;
        mDeviceErrorCode = other.mDeviceErrorCode;
        mDeviceErrorMsg = other.mDeviceErrorMsg;
        requestUrl = other.requestUrl;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public boolean isDataNotNull() {
        return data != null;
    }

    public boolean isDataNull() {
        return data == null;
    }

    /**
     * Success is code 1000 only. The error code and error message fields are not consulted.
     */
    public boolean isSuccess() {
        return code == 1000;
    }

    /**
     * Any code other than 1000 is an error.
     */
    public boolean hasError() {
        return !isSuccess();
    }

    public boolean isFailed() {
        return !isSuccess();
    }

    /**
     * Code 3000 is the no-network result.
     */
    public boolean isNetworkUnavailable() {
        return code == 3000;
    }

    /**
     * True when the server reported no IVM error: no error code, or "IVM.0".
     */
    public boolean hasIVMSuccess() {
        return mErrorCode == null || mErrorCode.isEmpty() || "IVM.0".equals(mErrorCode);
    }

    public String getDeviceErrorCode() {
        return mDeviceErrorCode;
    }

    public void setDeviceErrorCode(String deviceErrorCode) {
        mDeviceErrorCode = deviceErrorCode;
    }

    public String getDeviceErrorMsg() {
        return mDeviceErrorMsg;
    }

    public void setDeviceErrorMsg(String deviceErrorMsg) {
        mDeviceErrorMsg = deviceErrorMsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        mErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public String toString() {
        // Meant for logging. mErrorMsg is not printed.
        return "ResponseData{" +
                "requestUrl='" + requestUrl + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", mErrorCode='" + mErrorCode + '\'' +
                ", data=" + data +
                '}';
    }

    public static int getHwErrorCode() {
        return HW_ERROR_CODE;
    }

    /**
     * The AI alarm service answers with "success" (or "fail") here instead of a code.
     */
    private String success;

    public String getSuccess() {
        return success;
    }
}
