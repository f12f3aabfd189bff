package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class ChannelBindRecordPlan implements Serializable {
    private List<TimeSection> time_sections;
    private String device_id;
    private String channel_id;
    private boolean all_day;

    public boolean isAll_day() {
        return all_day;
    }

    public void setAll_day(boolean all_day) {
        this.all_day = all_day;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public List<TimeSection> getTime_sections() {
        return time_sections;
    }

    public void setTime_sections(List<TimeSection> time_sections) {
        this.time_sections = time_sections;
    }

    /** True when a plan is set: all day, or at least one time section. */
    public boolean containVideoPlay() {
        return all_day || (time_sections != null && !time_sections.isEmpty());
    }
}
