package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class FavorDataBean implements Serializable {
    private List<FavorBean> channel_items;

    public List<FavorBean> getChannel_items() {
        return channel_items;
    }

    public void setChannel_items(List<FavorBean> channel_items) {
        this.channel_items = channel_items;
    }
}
