/*
 * Plain data model of a line statistics task config. It holds the limits on regions, points and
 * lines; switches for the task, metadata alarms, the midnight reset and reporting; the AlarmRegion
 * and AlarmLine lists; and alarm, report, timing and sensitivity numbers. Field names are
 * snake_case with matching accessors such as getMax_line_cnt, so a mapper that uses field names
 * can fill it directly. No method checks any value, so keeping the region and line lists within
 * the max counts is left to callers.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

public class LineStatisticsResult {

  /**
   * 最大区域数
   */
  private int max_region_cnt;

  /**
   * 最大点数
   */
  private int max_point_cnt;

  /**
   * 最大线数
   */
  private int max_line_cnt;

  /**
   * The task switch is a real boolean here, unlike the OPEN/CLOSE strings in
   * LeaveStationAlarmBean.
   */
  private boolean enable;

  /**
   * 元数据告警
   */
  private boolean send_metadata;

  /**
   * 每日零点流量人数清零开关
   */
  private boolean midnight_clean;

  /**
   * 告警区域
   */
  private List<AlarmRegion> region;

  /**
   * 告警线
   */
  private List<AlarmLine> line;

  /**
   * 告警间隔
   */
  private int alarm_interval;


  /**
   * 告警阈值
   */
  private int alarm_threshold;

  /**
   * 告警数量
   */
  private int alarm_count;

  /**
   * 上报开关
   */
  private boolean report_enable;
  /**
   * 上报间隔
   */
  private int report_interval;
  /**
   * 单次通过时间
   */
  private int single_time;

  /**
   * Channel number held as an int, while PutConfigResponse holds channel_id as a String.
   */
  private int channel_id;

  /**
   * 灵敏度
   */
  private int sensitivity;

  public int getAlarm_count() {
    return alarm_count;
  }

  public int getAlarm_interval() {
    return alarm_interval;
  }

  public int getAlarm_threshold() {
    return alarm_threshold;
  }

  public int getChannel_id() {
    return channel_id;
  }

  /**
   * Returns the stored list itself, so changes made through it alter this result; it is null until
   * set.
   */
  public List<AlarmLine> getLine() {
    return line;
  }

  public int getMax_line_cnt() {
    return max_line_cnt;
  }

  public int getMax_point_cnt() {
    return max_point_cnt;
  }

  public int getMax_region_cnt() {
    return max_region_cnt;
  }

  /**
   * Same as getLine: the live list, or null when none was set.
   */
  public List<AlarmRegion> getRegion() {
    return region;
  }

  public int getReport_interval() {
    return report_interval;
  }

  public int getSensitivity() {
    return sensitivity;
  }

  public int getSingle_time() {
    return single_time;
  }

  public boolean isEnable() {
    return enable;
  }

  public boolean isMidnight_clean() {
    return midnight_clean;
  }

  public boolean isReport_enable() {
    return report_enable;
  }

  public boolean isSend_metadata() {
    return send_metadata;
  }

  public void setAlarm_count(int alarm_count) {
    this.alarm_count = alarm_count;
  }

  public void setAlarm_interval(int alarm_interval) {
    this.alarm_interval = alarm_interval;
  }

  public void setAlarm_threshold(int alarm_threshold) {
    this.alarm_threshold = alarm_threshold;
  }

  public void setChannel_id(int channel_id) {
    this.channel_id = channel_id;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  /**
   * Stores the caller's list by reference; nothing compares its size with max_line_cnt.
   */
  public void setLine(List<AlarmLine> line) {
    this.line = line;
  }

  public void setMax_line_cnt(int max_line_cnt) {
    this.max_line_cnt = max_line_cnt;
  }

  public void setMax_point_cnt(int max_point_cnt) {
    this.max_point_cnt = max_point_cnt;
  }

  public void setMax_region_cnt(int max_region_cnt) {
    this.max_region_cnt = max_region_cnt;
  }

  public void setMidnight_clean(boolean midnight_clean) {
    this.midnight_clean = midnight_clean;
  }

  /**
   * Stores the list by reference, with no check against max_region_cnt or max_point_cnt.
   */
  public void setRegion(List<AlarmRegion> region) {
    this.region = region;
  }

  public void setReport_enable(boolean report_enable) {
    this.report_enable = report_enable;
  }

  public void setReport_interval(int report_interval) {
    this.report_interval = report_interval;
  }

  public void setSend_metadata(boolean send_metadata) {
    this.send_metadata = send_metadata;
  }

  public void setSensitivity(int sensitivity) {
    this.sensitivity = sensitivity;
  }

  public void setSingle_time(int single_time) {
    this.single_time = single_time;
  }
}
