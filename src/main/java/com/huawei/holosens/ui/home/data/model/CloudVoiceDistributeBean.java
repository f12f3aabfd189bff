/*
 * Gson model that pairs an enterprise id with the list of device/channel pairs it covers. Gson
 * writes enterpriseId under enterprise_id and channels under its own field name.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloudVoiceDistributeBean {
    public List<DistributeChannel> channels;
    @SerializedName("enterprise_id")
    public String enterpriseId;

    public CloudVoiceDistributeBean(String enterpriseId, List<DistributeChannel> channels) {
        this.enterpriseId = enterpriseId;
        this.channels = channels;
    }

    /**
     * Leaves both fields null for callers that fill them through the setters.
     */
    public CloudVoiceDistributeBean() {
    }

    public List<DistributeChannel> getChannels() {
        return channels;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setChannels(List<DistributeChannel> channels) {
        this.channels = channels;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}
