package com.huawei.holosens.ui.home.data.model;

/**
 * Parameters of the device command that lists the recordings of a GB28181 channel, page by page;
 * the same command as the older client's bean.
 */
public class GBVideoBean extends com.huawei.holobase.bean.GBVideoBean {
    public GBVideoBean(String channel_id, String stream_type, String start_time, String end_time, int cur_page, int page_size) {
        super(channel_id, stream_type, start_time, end_time, cur_page, page_size);
    }
}
