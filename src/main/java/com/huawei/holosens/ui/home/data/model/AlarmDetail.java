/*
 * Carries the date and start time of an alarm clip, plus a flag for cloud recording, and passes it
 * between Android components as a Parcelable. The parcel holds the start time, then the date, then
 * the cloud flag.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AlarmDetail implements Parcelable {
  public static final Creator<AlarmDetail> CREATOR = new Creator<AlarmDetail>() {
    @Override
    public AlarmDetail createFromParcel(Parcel in) {
      return new AlarmDetail(in);
    }

    @Override
    public AlarmDetail[] newArray(int size) {
      return new AlarmDetail[size];
    }
  };
  private String startTime;
  private String date;
  // 是否是云端录像
  private boolean isFromCloud = true;

  /**
   * Arguments arrive date first while fields are assigned start time first, so callers must pass
   * the date as the first string.
   */
  public AlarmDetail(String date, String startTime, boolean isFromCloud) {
    this.startTime = startTime;
    this.date = date;
    this.isFromCloud = isFromCloud;
  }

  /**
   * Leaves both strings null, so isNotFound is true and isFromCloud keeps its default of true.
   */
  public AlarmDetail() {
  }

  /**
   * Reads in the same order writeToParcel writes; a change on one side must be mirrored on the
   * other or the values land in the wrong fields.
   */
  public AlarmDetail(Parcel in) {
    startTime = in.readString();
    date = in.readString();
    isFromCloud = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getDate() {
    return date;
  }

  public String getStartTime() {
    return startTime;
  }

  public boolean isFromCloud() {
    return isFromCloud;
  }

  /**
   * True for a null or empty startTime; the date is not checked.
   */
  public boolean isNotFound() {
    return TextUtils.isEmpty(startTime);
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setFromCloud(boolean fromCloud) {
    isFromCloud = fromCloud;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  @Override
  public String toString() {
    return "AlarmDetail{startTime='" + startTime + "', date='" + date + "', isFromCloud=" + isFromCloud + "}";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(startTime);
    dest.writeString(date);
    // The boolean is stored as byte 1 or 0, and the Parcel constructor treats any non-zero byte as
    // true.
    dest.writeByte((byte) (isFromCloud ? 1 : 0));
  }
}
