/*
 * Gson-mapped settings for a frequency-based identification alarm. Each private field is bound to
 * a snake_case JSON key by @SerializedName, and values are only stored through plain getters and
 * setters, with no checks. Switches such as alarm_enable and age_filter_enable are ints rather
 * than booleans, so the JSON carries numbers for them. channels and groups stay null when their
 * keys are absent from the parsed JSON.
 */
package com.huawei.holosens.ui.devices.smarttask.data;

import com.google.gson.annotations.SerializedName;

public class CMDFrequencyConfig {
  /**
   * Alarm switch held as an int; which values are allowed is not checked anywhere in this class.
   */
  @SerializedName("alarm_enable")
  private int mAlarmEnable;
  /** 高频告警的时间间隔 */
  @SerializedName("alarm_freq_threshold")
  private int mAlarmFreqThreshold;
  /** 告警使用的时间周期 */
  @SerializedName("alarm_period_day")
  private int mAlarmPeriodDay;
  /** 告警的最小年龄 */
  @SerializedName("alarm_min_age")
  private int mAlarmMinAge;
  /** channel select */
  @SerializedName("channels")
  private int[] mChannels;
  /** entity group select */
  @SerializedName("groups")
  private long[] mGroups;
  /** 相似度触发的阀值 */
  @SerializedName("similarity")
  private int mSimilarity;
  /** 年龄过滤开关 */
  @SerializedName("age_filter_enable")
  private int mAgeFilterEnable;
  /** freq limit of identify */
  @SerializedName("freq_interval")
  private int mFreqInterval;
  /** person capacity threshold */
  @SerializedName("person_capacity")
  private int mPersonCapacity;
  /** maximum statistics of person count */
  @SerializedName("max_person_cnt")
  private int mMaxPersonCnt;

  public int getAgeFilterEnable() {
    return mAgeFilterEnable;
  }

  public int getAlarmEnable() {
    return mAlarmEnable;
  }

  public int getAlarmFreqThreshold() {
    return mAlarmFreqThreshold;
  }

  public int getAlarmMinAge() {
    return mAlarmMinAge;
  }

  public int getAlarmPeriodDay() {
    return mAlarmPeriodDay;
  }

  /**
   * Returns the stored array itself, not a copy, so edits by the caller change this config.
   */
  public int[] getChannels() {
    return mChannels;
  }

  public int getFreqInterval() {
    return mFreqInterval;
  }

  /**
   * Groups are long ids, while channels are int numbers.
   */
  public long[] getGroups() {
    return mGroups;
  }

  public int getMaxPersonCnt() {
    return mMaxPersonCnt;
  }

  public int getPersonCapacity() {
    return mPersonCapacity;
  }

  public int getSimilarity() {
    return mSimilarity;
  }

  public void setAgeFilterEnable(int ageFilterEnable) {
    mAgeFilterEnable = ageFilterEnable;
  }

  public void setAlarmEnable(int alarmEnable) {
    mAlarmEnable = alarmEnable;
  }

  public void setAlarmFreqThreshold(int alarmFreqThreshold) {
    mAlarmFreqThreshold = alarmFreqThreshold;
  }

  /**
   * Sets alarm_min_age with no range check; the value is stored as given.
   */
  public void setAlarmMinAge(int gate) {
    this.mAlarmMinAge = gate;
  }

  public void setAlarmPeriodDay(int alarmPeriodDay) {
    mAlarmPeriodDay = alarmPeriodDay;
  }

  /**
   * Keeps the caller's array by reference, so later changes to that array show up here.
   */
  public void setChannels(int[] channels) {
    mChannels = channels;
  }

  public void setFreqInterval(int freqInterval) {
    mFreqInterval = freqInterval;
  }

  public void setGroups(long[] groups) {
    mGroups = groups;
  }

  public void setMaxPersonCnt(int maxPersonCnt) {
    mMaxPersonCnt = maxPersonCnt;
  }

  public void setPersonCapacity(int personCapacity) {
    mPersonCapacity = personCapacity;
  }

  public void setSimilarity(int similarity) {
    mSimilarity = similarity;
  }
}
