/*
 * A request item for one channel's live address; the underscored field names are the serialized
 * keys.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 请求直播地址的一个通道
 */
public class MtsJvmpRequestBean {
    private String device_id;
    private String channel_id;
    private String stream_type;
    /**
     * No constructor sets protocol, so it stays null unless setProtocol is called.
     */
    private String protocol;

    public MtsJvmpRequestBean() {
    }

    public MtsJvmpRequestBean(String device_id, String channel_id, String stream_type) {
        this.device_id = device_id;
        this.channel_id = channel_id;
        this.stream_type = stream_type;
    }

    /**
     * streamType as the play items count it: 1 the secondary stream, anything else the primary.
     */
    public MtsJvmpRequestBean(String device_id, String channel_id, int streamType) {
        // For example, streamType 1 gives SECONDARY_STREAM_1, while 0, 2 or any other value gives
        // PRIMARY_STREAM; protocol is left null.
        this(device_id, channel_id, streamType == 1 ? "SECONDARY_STREAM_1" : "PRIMARY_STREAM");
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

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
