/*
 * Holds a channel id, a switch and a list of RegionBean from the config package, unlike the
 * AlarmRegion lists of the line and crowd results.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;

/**
 * Perimeter switch and regions of a channel.
 */
public class PerimeterResult {
    private int channel_id;
    private boolean enable;
    /**
     * Null until set, and the getter returns the list itself.
     */
    private List<RegionBean> region;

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

    public List<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }
}
