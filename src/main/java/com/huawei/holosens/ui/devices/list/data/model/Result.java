/*
 * Holds one result as a code string and a message string, both kept as received.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 单项结果：错误码和说明
 */
public class Result {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
