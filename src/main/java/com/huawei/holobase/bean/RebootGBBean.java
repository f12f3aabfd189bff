package com.huawei.holobase.bean;

/**
 * Parameters of the reboot command of a GB28181 device: delay and channel id (GB ids are text).
 */
public class RebootGBBean {
    private int delay_time;
    private String channel_id;

    public RebootGBBean(int delay_time, String channel_id) {
        this.delay_time = delay_time;
        this.channel_id = channel_id;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public String getChannel_id() {
        return channel_id;
    }
}
