package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class ChannelListBean implements Serializable {
    private List<ChannelBean> nvr_channels;
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public List<ChannelBean> getNvr_channels() {
        return nvr_channels;
    }

    public void setNvr_channels(List<ChannelBean> nvr_channels) {
        this.nvr_channels = nvr_channels;
    }
}
