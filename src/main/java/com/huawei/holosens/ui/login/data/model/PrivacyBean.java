package com.huawei.holosens.ui.login.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One protocol entry parsed by Gson. SerializedName maps the snake_case JSON keys, while url uses
 * its field name. Missing int keys stay 0 and a missing url stays null.
 */
public class PrivacyBean {
    @SerializedName("app_type")
    private int appType;
    @SerializedName("protocol_id")
    private int protocolId;
    @SerializedName("release_status")
    private int releaseStatus;
    private String url;
    @SerializedName("url_type")
    private int urlType;
    @SerializedName("version_value")
    private int versionValue;

    public int getAppType() {
        return appType;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public int getReleaseStatus() {
        return releaseStatus;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getVersionValue() {
        return versionValue;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public void setReleaseStatus(int releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setVersionValue(int versionValue) {
        this.versionValue = versionValue;
    }
}
