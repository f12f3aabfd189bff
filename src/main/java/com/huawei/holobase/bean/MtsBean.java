package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class MtsBean implements Serializable {
    private String token;
    private String mts_list;

    public String getMts_list() {
        return mts_list;
    }

    public void setMts_list(String mts_list) {
        this.mts_list = mts_list;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
