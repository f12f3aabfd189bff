package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply of a command sent to a device through the server: the device's result, of the type the
 * command returns.
 */
public class CmdResout<T> implements Serializable {
    private boolean code;
    private String error;
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
