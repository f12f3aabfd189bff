package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * One smart task of a channel and whether it is switched on, as the channel status lists them.
 */
public class ChannelIntelligent {
    private String name;
    private boolean enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
