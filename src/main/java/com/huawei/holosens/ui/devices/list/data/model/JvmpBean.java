/*
 * Gson fills this from the channels list of MtsJvmpListBean; with no SerializedName here, the
 * field names themselves are the JSON keys.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 一个通道的直播地址
 */
public class JvmpBean {
    private String device_id;
    private String channel_id;
    /**
     * Holds a separate address from url; the two fields are set and read on their own, with
     * neither derived from the other.
     */
    private String jvmp_url;
    private String url;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getJvmp_url() {
        return jvmp_url;
    }

    public void setJvmp_url(String jvmp_url) {
        this.jvmp_url = jvmp_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
