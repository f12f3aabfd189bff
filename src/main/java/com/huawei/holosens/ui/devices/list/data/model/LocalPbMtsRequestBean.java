/*
 * A request item naming one channel for a local playback connection, by device id, channel id and
 * stream type; the field names double as the serialized keys.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 请求本地录像回放连接的一个通道
 */
public class LocalPbMtsRequestBean {
    private String device_id;
    private String channel_id;
    private String stream_type;

    /**
     * Leaves all three fields null, to be filled by the setters.
     */
    public LocalPbMtsRequestBean() {
    }

    /**
     * Arguments go in the order device, channel, stream type, and all are strings, so swapping two
     * of them still compiles.
     */
    public LocalPbMtsRequestBean(String device_id, String channel_id, String stream_type) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.stream_type = stream_type;
    }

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

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }
}
