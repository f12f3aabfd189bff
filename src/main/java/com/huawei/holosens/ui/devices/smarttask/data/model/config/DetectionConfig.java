/*
 * Carries one channel's region detection settings as Gson reads them from device JSON, with a
 * setter per field so screens can edit the same object. Fields with @SerializedName take the
 * snake_case keys, while enable, overlay and region carry no annotation, so their keys are the
 * field names themselves. isAreaEmpty exposes the region list through the AreaEmptyChecker
 * interface, so shared code can test for drawn regions without knowing this class.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import java.util.List;

/**
 * Region config of a smart task (region statistics, leave station, queue ...) as the device returns
 * it; JSON keys are the snake_case names.
 */
public class DetectionConfig implements AreaEmptyChecker {
    @SerializedName("channel_id")
    private int channelId;
    /**
     * Keys absent from the JSON leave primitives at their defaults, so a missing enable reads as
     * false and a missing count reads as 0.
     */
    private boolean enable;
    @SerializedName("on_duty_count")
    private int onDutyCount;
    @SerializedName("leave_duration")
    private int leaveDuration;
    private boolean overlay;
    @SerializedName("max_region_cnt")
    private int maxRegionCnt;
    @SerializedName("max_point_cnt")
    private int maxPointCnt;
    private List<RegionBean> region;

    /** True when no region is set. */
    @Override
    public boolean isAreaEmpty() {
        // A null list, as left when the JSON has no region key, counts the same as an empty one
        // instead of throwing.
        return region == null || region.isEmpty();
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getOnDutyCount() {
        return onDutyCount;
    }

    public void setOnDutyCount(int onDutyCount) {
        this.onDutyCount = onDutyCount;
    }

    public int getLeaveDuration() {
        return leaveDuration;
    }

    public void setLeaveDuration(int leaveDuration) {
        this.leaveDuration = leaveDuration;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public int getMaxRegionCnt() {
        return maxRegionCnt;
    }

    public void setMaxRegionCnt(int maxRegionCnt) {
        this.maxRegionCnt = maxRegionCnt;
    }

    public int getMaxPointCnt() {
        return maxPointCnt;
    }

    public void setMaxPointCnt(int maxPointCnt) {
        this.maxPointCnt = maxPointCnt;
    }

    public List<RegionBean> getRegion() {
        return region;
    }

    public void setRegion(List<RegionBean> region) {
        this.region = region;
    }
}
