package com.huawei.holosens.common;

/**
 * Outcome of one item of a batch request: its error code, "IVM.0" (or "0") on success.
 */
public class Result {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return "IVM.0".equals(code) || "0".equals(code);
    }
}
