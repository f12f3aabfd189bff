/*
 * Parameters of an upgrade retry as a device id and an int channel id, filled only through
 * setters.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 重试升级命令参数
 */
public class UpdateRetryBean {
    private String device_id;
    private int channel_id;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }
}
