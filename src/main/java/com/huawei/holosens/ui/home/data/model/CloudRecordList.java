/*
 * Gson model of one channel's cloud recording list: device and channel ids, the record files and a
 * total. addAll appends more records to the list already held.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordList {
  @SerializedName("channel_id")
  private String channelId;
  @SerializedName("device_id")
  private String deviceId;
  /**
   * Filled from the JSON key record_files; it stays null until Gson or setRecords assigns it.
   */
  @SerializedName("record_files")
  private ArrayList<Record> records;
  /**
   * Has no annotation, so Gson matches the JSON key "total".
   */
  private int total;

  /**
   * Appends to the current list in place, so records must be non-null first or this throws
   * NullPointerException.
   */
  public void addAll(List<Record> records) {
    this.records.addAll(records);
  }

  public String getChannelId() {
    return channelId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public ArrayList<Record> getRecords() {
    return records;
  }

  public int getTotal() {
    return total;
  }

  public void setChannelId(String channelId) {
    this.channelId = channelId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setRecords(ArrayList<Record> records) {
    this.records = records;
  }

  public void setTotal(int total) {
    this.total = total;
  }
}
