package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevSearchBean implements Serializable {
    private List<DevSearch> items;

    public List<DevSearch> getItems() {
        return items;
    }

    public void setItems(List<DevSearch> items) {
        this.items = items;
    }
}
