/*
 * Describes one page of news items as Gson parses it.
 */
package com.huawei.holosens.ui.discovery.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页资讯与总数
 */
public class InformationListBean {

    /**
     * The total comes from the server and is not derived from the list size.
     */
    @SerializedName("total")
    private int total;

    /**
     * This is null when the key is absent.
     */
    @SerializedName("informations")
    private List<InformationBean> informations;

    public int getTotal() {
        return total;
    }

    public List<InformationBean> getInformations() {
        return informations;
    }
}
