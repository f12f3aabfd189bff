package com.huawei.holosens.main.fragment.device.scan.zxing.listener;

/**
 * Failure of a scan request: its code and message.
 */
public class RequestError {
    public int errcode;
    public String errmsg;

    public RequestError(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }
}
