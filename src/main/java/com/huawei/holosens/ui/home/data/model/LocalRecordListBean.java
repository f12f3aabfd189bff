/*
 * Gson model of one locally stored recording that converts itself into the shared Record type. It
 * derives the end time from the start time plus the duration, and the record type from rec_type.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.DateUtil;

public class LocalRecordListBean {
  /**
   * Length in milliseconds, read from the JSON key duration.
   */
  @SerializedName("duration")
  private long durationMs;
  @SerializedName("end_time")
  private String endTime;
  @SerializedName("file_name")
  private String fileName;
  @SerializedName("file_path")
  private String filePath;
  @SerializedName("rec_type")
  private String recType;
  @SerializedName("start_time")
  private String startTime;

  public long getDuration() {
    return this.durationMs;
  }

  public String getEndTime() {
    return this.endTime;
  }

  public String getFileName() {
    return this.fileName;
  }

  public String getFilePath() {
    return this.filePath;
  }

  public String getRecType() {
    return this.recType;
  }

  public String getStartTime() {
    return this.startTime;
  }

  public void setDuration(long durationMs) {
    this.durationMs = durationMs;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setRecType(String recType) {
    this.recType = recType;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  /**
   * Same as toRecord, with the GB channel id added.
   */
  public Record toGbRecord(String gbChannelId) {
    Record record = toRecord();
    record.setGbChannelId(gbChannelId);
    return record;
  }

  /**
   * Expects startTime as "<date>T<time>+<offset>" and joins the date and the time before "+" with
   * a space; for example, a time part "10:00:00+08:00" becomes "10:00:00". Without a "T", the
   * split throws ArrayIndexOutOfBoundsException.
   */
  public Record toRecord() {
    Record record = new Record();
    String date = this.startTime.split("T")[0];
    String time = this.startTime.split("T")[1].split("\\+")[0];

    record.setStartTime(date + " " + time);
    // The end time is the parsed start plus durationMs, formatted the same way, so a start of
    // 10:00:00 with 90000 ms ends at 10:01:30.
    record.setEndTime(
        DateUtil.millis2String(DateUtil.string2Millis(date + " " + time, "yyyy-MM-dd HH:mm:ss") + this.durationMs,
            "yyyy-MM-dd HH:mm:ss"));
    record.setFileName(this.fileName);
    // "normal" gives 0 and any other value gives 1; a null recType throws NullPointerException.
    record.setRecordType(this.recType.equals("normal") ? 0 : 1);
    // Type 1 is tagged "unknown", which EventRecordBean.reverseOf filters out; type 0 gets an
    // empty alarm type.
    if (record.getRecordType() == 1) {
      record.setAlarmType("unknown");
    } else {
      record.setAlarmType("");
    }
    return record;
  }
}
