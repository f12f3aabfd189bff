package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class SearchAccountBean implements Serializable {
    private List<AccountInfo> items;

    public List<AccountInfo> getItems() {
        return items;
    }

    public void setItems(List<AccountInfo> items) {
        this.items = items;
    }
}
