/*
 * Serializable holder for a list of CloudVoiceDevice channels and their total count. Its fields
 * are public and also reachable through getters and setters.
 */
package com.huawei.holosens.ui.home.data.model;

import java.io.Serializable;
import java.util.List;

public class CloudVoiceDeviceListBean implements Serializable {
    public List<CloudVoiceDevice> channels;
    public int total;

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getChannels.
     */
    public CloudVoiceDeviceListBean(int total, List<CloudVoiceDevice> channels) {
        this.total = total;
        this.channels = channels;
    }
    public List<CloudVoiceDevice> getChannels() {
        return channels;
    }

    public int getTotal() {
        return total;
    }

    public void setChannels(List<CloudVoiceDevice> channels) {
        this.channels = channels;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
