package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply of a command sent to a device through the server: the device's result, of the type the
 * command returns.
 */
public class CmdResout<T> implements Serializable {
    private int code;
    private Error error;
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public Error getError() {
        return error;
    }

    /** The device's error object: errorcode 0 is success. */
    public static class Error implements Serializable {
        private int errorcode;

        public int getErrorcode() {
            return errorcode;
        }
    }
}
