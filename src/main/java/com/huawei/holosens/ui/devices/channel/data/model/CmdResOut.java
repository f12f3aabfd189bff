/*
 * Generic envelope for a device command's response. It holds a numeric code, an Error, the method
 * name, the request id mapped from request_id, and a result whose type T comes from the caller's
 * TypeToken, such as Object for sendCmd in ChannelBaseInfoRepository.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import com.huawei.holosens.ui.devices.list.data.model.Error;
import com.google.gson.annotations.SerializedName;

/**
 * 命令响应
 */
public class CmdResOut<T> {
    private int code;
    private Error error;
    private String method;
    @SerializedName("request_id")
    private String requestId;
    private T result;

    /**
     * sentCnt has no SerializedName, so Gson matches it to a JSON key spelled sentCnt.
     */
    private int sentCnt;

    public int getCode() {
        return code;
    }

    public Error getError() {
        return error;
    }


    public String getMethod() {
        return method;
    }

    public String getRequestId() {
        return requestId;
    }

    public T getResult() {
        return result;
    }

    public int getSentCnt() {
        return sentCnt;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setSentCnt(int sentCnt) {
        this.sentCnt = sentCnt;
    }

}
