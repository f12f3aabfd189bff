package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class CheckShareEnableBean implements Serializable {
    private int is_can;

    public int getIs_can() {
        return is_can;
    }

    public void setIs_can(int is_can) {
        this.is_can = is_can;
    }
}
