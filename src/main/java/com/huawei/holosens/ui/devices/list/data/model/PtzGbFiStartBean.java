/*
 * Parameters of a GB28181 PTZ focus and aperture command, where the channel id is a string.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * GB28181 云台聚焦/光圈命令参数
 */
public class PtzGbFiStartBean {
    /**
     * A string channel id is kept exactly as given, with no parsing to a number, unlike
     * PtzFiStartBean.
     */
    private String channel_id;
    private int focus;
    private int aperture;

    public PtzGbFiStartBean() {
    }

    /**
     * The focus and aperture ints go out unchanged, and their valid range is set by the receiver.
     */
    public PtzGbFiStartBean(String channel_id, int focus, int aperture) {
        this.channel_id = channel_id;
        this.focus = focus;
        this.aperture = aperture;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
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
