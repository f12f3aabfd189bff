package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class MtsBean implements Serializable {
    private String token;
    private List<String> mts_list;

    public List<String> getMts_list() {
        return mts_list;
    }

    public void setMts_list(List<String> mts_list) {
        this.mts_list = mts_list;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
