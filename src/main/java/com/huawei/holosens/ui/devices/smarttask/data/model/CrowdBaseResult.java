/*
 * Holds one channel's crowd config: a switch, two alarm thresholds, the region list and the
 * device's limits on regions and points. Fields keep snake_case names, so a mapper that goes by
 * field names, such as Gson, reads keys spelled the same way.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

/**
 * Shared result of the crowd configs (queue, region statistics): thresholds in people and seconds,
 * the detection regions and their limits.
 */
public class CrowdBaseResult {
    private int channel_id;
    private boolean enable;
    private int alarm_threshold;
    private int single_time;
    /**
     * The limits are only stored here; keeping region and its points within them is left to
     * whatever code edits them.
     */
    private int max_region_cnt;
    private int max_point_cnt;
    /**
     * Null until it is set or read from data that contains a region list.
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

    public int getAlarm_threshold() {
        return alarm_threshold;
    }

    public void setAlarm_threshold(int alarm_threshold) {
        this.alarm_threshold = alarm_threshold;
    }

    public int getSingle_time() {
        return single_time;
    }

    public void setSingle_time(int single_time) {
        this.single_time = single_time;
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
}
