/*
 * Holds a channel's perimeter detection config as Gson reads it, with snake_case field names that
 * double as JSON keys because none carries @SerializedName. A setter per field lets screens change
 * values on the same object, and isAreaEmpty answers the AreaEmptyChecker question of whether any
 * region is drawn, using the same null-or-empty rule as DetectionConfig.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import java.util.List;

/**
 * Perimeter config of a channel (items left/removed, electric bicycle ...) as the device returns it.
 */
public class PerimeterConfigBean implements AreaEmptyChecker {
    private int channel_id;
    private boolean enable;
    private int alarm_interval;
    private int sensitivity;
    /**
     * A raw string; this class neither checks nor restricts its value.
     */
    private String check_mode;
    private int max_region_cnt;
    private int max_point_cnt;
    /**
     * Null when the JSON lacks a region key, which isAreaEmpty treats as no region.
     */
    private List<RegionBean> region;

    /** True when no region is set. */
    @Override
    public boolean isAreaEmpty() {
        // Checking null first keeps a config without regions from throwing.
        return region == null || region.isEmpty();
    }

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

    public int getAlarm_interval() {
        return alarm_interval;
    }

    public void setAlarm_interval(int alarm_interval) {
        this.alarm_interval = alarm_interval;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public String getCheck_mode() {
        return check_mode;
    }

    public void setCheck_mode(String check_mode) {
        this.check_mode = check_mode;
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

    public List<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }
}
