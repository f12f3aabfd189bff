/*
 * Parameters of a GB28181 reboot command: an int delay and a string channel id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * GB28181 设备重启命令参数：通道号为字符串
 */
public class RebootGBBean {
    private int delay_time;
    private String channel_id;

    public RebootGBBean() {
    }

    /**
     * The delay comes first, and the channel id is kept as the string the GB28181 device uses.
     */
    public RebootGBBean(int delay_time, String channel_id) {
        this.delay_time = delay_time;
        this.channel_id = channel_id;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
