package com.huawei.holosens.ui.mine.settings.about.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where the installation package of a new app version can be fetched.
 */
public class DownloadPathBean {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
