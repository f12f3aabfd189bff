/*
 * Parameters of a PTZ move command for a channel addressed by number; it matches
 * PtzGbMoveStartBean except for the int channel id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

/**
 * 云台转动命令参数（数字通道号）
 */
public class PtzMoveStartBean {
    /**
     * An int channel here, where the GB28181 bean takes a string.
     */
    private int channel_id;
    private int vertical;
    private int horizontal;
    private int stretch;
    private String auto_stop;

    public PtzMoveStartBean() {
    }

    /**
     * The order is channel, vertical, horizontal, stretch, auto_stop, and the three middle ints
     * are easy to swap without a compile error.
     */
    public PtzMoveStartBean(int channel_id, int vertical, int horizontal, int stretch, String auto_stop) {
        this.channel_id = channel_id;
        this.vertical = vertical;
        this.horizontal = horizontal;
        this.stretch = stretch;
        this.auto_stop = auto_stop;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    public int getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
    }

    public int getStretch() {
        return stretch;
    }

    public void setStretch(int stretch) {
        this.stretch = stretch;
    }

    public String getAuto_stop() {
        return auto_stop;
    }

    public void setAuto_stop(String auto_stop) {
        this.auto_stop = auto_stop;
    }
}
