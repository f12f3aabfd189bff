/*
 * Holds one channel's line-crossing config: a switch, a detect_mode string, lines as AlarmRegion
 * entries, and limits on the number of lines and points. Fields keep snake_case names, matching
 * the keys that a mapper going by field names, such as Gson, reads.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

/**
 * Perimeter line-crossing lines of a channel and their limits.
 */
public class PerimeterLineResult {
    private int channel_id;
    private boolean enable;
    private int max_region_cnt;
    private int max_point_cnt;
    /**
     * Carried as an opaque string; this class neither checks nor interprets its value.
     */
    private String detect_mode;
    /**
     * Uses the same AlarmRegion type as the crowd region lists, and stays null until set.
     */
    private List<AlarmRegion> region;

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

    public int getMax_region_cnt() {
        return max_region_cnt;
    }

    public void setMax_region_cnt(int max_region_cnt) {
        this.max_region_cnt = max_region_cnt;
    }

    public int getMax_point_cnt() {
        return max_point_cnt;
    }

    public void setMax_point_cnt(int max_point_cnt) {
        this.max_point_cnt = max_point_cnt;
    }

    public List<AlarmRegion> getRegion() {
        return region;
    }

    public void setRegion(List<AlarmRegion> region) {
        this.region = region;
    }

    public String getDetect_mode() {
        return detect_mode;
    }

    public void setDetect_mode(String detect_mode) {
        this.detect_mode = detect_mode;
    }
}
