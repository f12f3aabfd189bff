package com.huawei.holosens.ui.mine.extension.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One shop of the extension page: its name and the page it opens.
 */
public class ShopBean {
    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
