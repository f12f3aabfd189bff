/*
 * Gson reads the answer to a live address query, which is a request id plus one JvmpBean per
 * channel.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播地址查询结果
 */
public class MtsJvmpListBean {
    @SerializedName("request_id")
    private String requestId;

    /**
     * This is null when the answer carries no channels key.
     */
    @SerializedName("channels")
    private List<JvmpBean> channels;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<JvmpBean> getChannels() {
        return channels;
    }

    public void setChannels(List<JvmpBean> channels) {
        this.channels = channels;
    }
}
