/*
 * Model of one channel's leave-station alarm settings. It is returned by the crowd config reads
 * and turned into a request map by toParam. toEnableState, toDisableState and resetRegionIndex
 * change the bean in place and return it, so they can be chained before toParam. max_region_cnt
 * and max_point_cnt are kept as limits but are not put into the request map.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 脱岗智能配置bean
 */
public class LeaveStationAlarmBean {

  private int on_duty_count;
  private int leave_duration;
  private String overlay;
  private List<RegionBean> region;
  /** Maximum number of regions configured for the configuration item */
  private int max_region_cnt;
  /** Maximum number of polygon vertices of each region */
  private int max_point_cnt;
  private String enable;

  /**
   * False for a null list, and also for an empty list or one with several regions.
   */
  private boolean hasOnlyOneRegion() {
    return getRegion() != null && getRegion().size() == 1;
  }

  public String getEnable() {
    return enable;
  }

  public int getLeave_duration() {
    return leave_duration;
  }

  public int getMax_point_cnt() {
    return max_point_cnt;
  }

  public int getMax_region_cnt() {
    return max_region_cnt;
  }

  public int getOn_duty_count() {
    return on_duty_count;
  }

  public String getOverlay() {
    return overlay;
  }

  public List<RegionBean> getRegion() {
    return region;
  }

  /**
   * Only a lone region gets its index forced to 1, e.g. a single region with index 0 becomes index
   * 1; with none or several regions nothing changes.
   */
  public LeaveStationAlarmBean resetRegionIndex() {
    if (hasOnlyOneRegion()) {
      getRegion().get(0).setIndex(1);
    }
    return this;
  }

  public void setEnable(String enable) {
    this.enable = enable;
  }

  public void setLeave_duration(int leave_duration) {
    this.leave_duration = leave_duration;
  }

  public void setMax_point_cnt(int max_point_cnt) {
    this.max_point_cnt = max_point_cnt;
  }

  public void setMax_region_cnt(int max_region_cnt) {
    this.max_region_cnt = max_region_cnt;
  }

  public void setOn_duty_count(int on_duty_count) {
    this.on_duty_count = on_duty_count;
  }

  public void setOverlay(String overlay) {
    this.overlay = overlay;
  }

  public void setRegion(List<RegionBean> region) {
    this.region = region;
  }

  /**
   * The enable state is text, CLOSE or OPEN, not a boolean.
   */
  public LeaveStationAlarmBean toDisableState() {
    enable = "CLOSE";
    return this;
  }

  public LeaveStationAlarmBean toEnableState() {
    enable = "OPEN";
    return this;
  }

  /**
   * Key order is fixed by the LinkedHashMap. A null region list becomes an empty list, so the
   * region key always has a list, while a null enable or overlay is put in as null.
   */
  public LinkedHashMap<String, Object> toParam(String cameraId, String unitId) {
    LinkedHashMap<String, Object> param = new LinkedHashMap<>();
    param.put("device_id", cameraId);
    param.put("channel_id", unitId);
    param.put("enable", enable);
    param.put("on_duty_count", on_duty_count);
    param.put("leave_duration", leave_duration);
    param.put("overlay", overlay);
    param.put("region", (region == null ? new ArrayList<>() : region));
    return param;
  }
}
