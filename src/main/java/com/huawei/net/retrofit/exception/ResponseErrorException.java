/*
 * Checked exception for a failed response that can also carry an error code. Only the (code,
 * detailMessage) constructor sets the code.
 */
package com.huawei.net.retrofit.exception;

/**
 * 说明:Response错误异常
 */
public class ResponseErrorException extends Exception {
    private String code;

    public ResponseErrorException() {
        super();
    }

    public ResponseErrorException(String detailMessage) {
        super(detailMessage);
    }

    public ResponseErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ResponseErrorException(Throwable throwable) {
        super(throwable);
    }

    public ResponseErrorException(String code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * Returns null unless the exception was built with the two-argument String constructor.
     */
    public String getCode() {
        return code;
    }
}
