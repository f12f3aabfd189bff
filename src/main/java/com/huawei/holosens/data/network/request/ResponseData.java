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
}
