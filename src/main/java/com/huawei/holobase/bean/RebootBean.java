/*
 * Builds a reboot request from a delay and a channel id.
 */
package com.huawei.holobase.bean;

public class RebootBean {

    private int delay_time;
    private int channel_id;

    /**
     * The id arrives as text and is parsed here, so "3" becomes 3, while null or non-numeric text
     * throws NumberFormatException from the constructor.
     */
    public RebootBean(int delay_time, String channel_id) {
        this.delay_time = delay_time;
        this.channel_id = Integer.parseInt(channel_id);
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
