package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class CMDDeviceInfo implements Serializable {
    private boolean encrypt_enable;

    public boolean isEncrypt_enable() {
        return encrypt_enable;
    }

    public void setEncrypt_enable(boolean encrypt_enable) {
        this.encrypt_enable = encrypt_enable;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
