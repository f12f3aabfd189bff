/*
 * Holds a channel id and three independent booleans for the face attribute and mask alarm
 * settings, with a getter and setter for each.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Face attribute alarm switches of a channel.
 */
public class FaceAttrParam {
    private int channel_id;
    /**
     * Booleans default to false, so a new instance, or data missing a key, reads false until set.
     */
    private boolean enable;
    private boolean mask_alarm_enable;
    private boolean mask_alarm_condition;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isMask_alarm_enable() {
        return mask_alarm_enable;
    }

    public void setMask_alarm_enable(boolean mask_alarm_enable) {
        this.mask_alarm_enable = mask_alarm_enable;
    }

    public boolean isMask_alarm_condition() {
        return mask_alarm_condition;
    }

    public void setMask_alarm_condition(boolean mask_alarm_condition) {
        this.mask_alarm_condition = mask_alarm_condition;
    }
}
