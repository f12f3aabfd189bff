package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The media relay addresses handed to the player, written as JSON ({"mts_list":[...]}).
 */
public class PlayMtsBean implements Serializable {
    private List<String> mts_list;

    public PlayMtsBean(List<String> mts_list) {
        this.mts_list = mts_list;
    }

    public List<String> getMts_list() {
        return mts_list;
    }
}
