/*
 * Parameters of a reboot command: a delay and a channel addressed by number.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 设备重启命令参数：延时（秒）和数字通道号
 */
public class RebootBean {
    private int delay_time;
    private int channel_id;

    public RebootBean() {
    }

    /**
     * Both arguments are ints, delay first and channel second, so swapping them compiles without
     * error.
     */
    public RebootBean(int delay_time, int channel_id) {
        this.delay_time = delay_time;
        this.channel_id = channel_id;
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
