package com.huawei.holobase.bean;

/**
 * Parameters of the device command that lists the days with recordings of a GB28181 channel.
 */
public class GBVideoListBean {
    private String channel_id;
    private String stream_type;
    private String start_time;
    private String end_time;

    public GBVideoListBean(String channel_id, String stream_type, String start_time, String end_time) {
        this.channel_id = channel_id;
        this.stream_type = stream_type;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getStream_type() {
        return stream_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
