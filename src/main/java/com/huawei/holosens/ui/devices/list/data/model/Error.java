/*
 * Gson fills the code and text of a device command status from error_code and error_msg, and
 * getMessage picks which one to show.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设备命令返回的状态：1000 成功，1001 离线，其他为错误码
 */
public class Error {
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 说明文字，没有时为错误码
     */
    public String getMessage() {
        // Only a null message falls back to the code, so code 1001 with no message gives "1001",
        // while an empty message is returned as it is.
        return errorMsg != null ? errorMsg : String.valueOf(errorCode);
    }
}
