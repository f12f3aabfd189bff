/*
 * Immutable parameter holder: the constructor sets channel, stream type, time range and paging,
 * and only getters follow. Times stay strings, so their format is whatever the caller passes, and
 * cur_page with page_size pick which slice of recordings is asked for.
 */
package com.huawei.holobase.bean;

/**
 * Parameters of the device command that lists the recordings of a GB28181 channel, page by page.
 */
public class GBVideoBean {
    private String channel_id;
    private String stream_type;
    private String start_time;
    private String end_time;
    private int cur_page;
    private int page_size;

    /**
     * Nothing is validated here; a zero or negative page number or size is passed through as
     * given.
     */
    public GBVideoBean(String channel_id, String stream_type, String start_time, String end_time, int cur_page, int page_size) {
        this.channel_id = channel_id;
        this.stream_type = stream_type;
        this.start_time = start_time;
        this.end_time = end_time;
        this.cur_page = cur_page;
        this.page_size = page_size;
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

    public int getCur_page() {
        return cur_page;
    }

    public int getPage_size() {
        return page_size;
    }
}
