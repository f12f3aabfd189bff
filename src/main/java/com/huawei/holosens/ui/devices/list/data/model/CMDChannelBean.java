/*
 * Carries a single channel number for a device command. The no-argument constructor leaves that
 * number at 0.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 只带通道号的设备命令参数
 */
public class CMDChannelBean {
    private int channel_id;

    public CMDChannelBean() {
    }

    public CMDChannelBean(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
