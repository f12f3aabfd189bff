/*
 * Describes one news item as Gson reads it from JSON, with each field bound to the key in its
 * SerializedName. There are no setters, so the values come only from parsing, and a key missing
 * from the JSON leaves null or 0.
 */
package com.huawei.holosens.ui.discovery.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一条资讯：标题、摘要、配图样式与配图、详情页地址
 */
public class InformationBean {

    @SerializedName("title")
    private String title;

    @SerializedName("info_desc")
    private String infoDesc;

    /**
     * The picture style is a plain int read from img_type.
     */
    @SerializedName("img_type")
    private int imgType;

    /**
     * This is null when img_urls is absent.
     */
    @SerializedName("img_urls")
    private List<String> imgUrls;

    @SerializedName("information_url")
    private String informationUrl;

    public String getTitle() {
        return title;
    }

    public String getInfoDesc() {
        return infoDesc;
    }

    public int getImgType() {
        return imgType;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getInformationUrl() {
        return informationUrl;
    }
}
