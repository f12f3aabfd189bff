/*
 * Parameters of a PTZ focus and aperture command for a channel addressed by number; the field
 * names are the serialized keys.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 云台聚焦/光圈命令参数（数字通道号）
 */
public class PtzFiStartBean {
    /**
     * The channel is an int here, while PtzGbFiStartBean carries the same command with a string
     * channel id.
     */
    private int channel_id;
    private int focus;
    private int aperture;

    public PtzFiStartBean() {
    }

    /**
     * Focus and aperture are stored as passed, with no range check.
     */
    public PtzFiStartBean(int channel_id, int focus, int aperture) {
        this.channel_id = channel_id;
        this.focus = focus;
        this.aperture = aperture;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getAperture() {
        return aperture;
    }

    public void setAperture(int aperture) {
        this.aperture = aperture;
    }
}
