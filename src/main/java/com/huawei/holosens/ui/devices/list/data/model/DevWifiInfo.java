/*
 * Describes the Wi-Fi link of a device channel (network name, strength, RSSI, IP address and
 * BSSID), parsed by Gson from snake_case keys and passed between Android components as a
 * Parcelable. A Parcel carries no field names, so the parcel constructor and writeToParcel must
 * handle the seven fields in the same order and with the same types. CREATOR is the hook Android
 * uses to rebuild instances from a parcel.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DevWifiInfo implements Parcelable {

  @SerializedName("device_id")
  private String mDeviceId;
  @SerializedName("channel_id")
  private int mChannelId;
  @SerializedName("wifi_name")
  private String mWifiName;
  @SerializedName("wifi_strength")
  private String mWifiStrength;
  /**
   * RSSI is stored as a string, like wifi_strength, so any numeric use needs parsing first.
   */
  @SerializedName("rssi")
  private String mRssi;
  @SerializedName("ip_addr")
  private String mIpAddr;
  @SerializedName("bssid")
  private String mBssid;

  /**
   * Reads in exactly the order writeToParcel writes: device id, channel id as an int, then five
   * strings. A new field must be added at the same position in both methods.
   */
  public DevWifiInfo(Parcel parcel) {
    mDeviceId = parcel.readString();
    mChannelId = parcel.readInt();
    mWifiName = parcel.readString();
    mWifiStrength = parcel.readString();
    mRssi = parcel.readString();
    mIpAddr = parcel.readString();
    mBssid = parcel.readString();
  }

  public String getBssid() {
    return mBssid;
  }

  public int getChannelId() {
    return mChannelId;
  }

  public String getDeviceId() {
    return mDeviceId;
  }

  public String getIpAddr() {
    return mIpAddr;
  }

  public String getRssi() {
    return mRssi;
  }

  public String getWifiName() {
    return mWifiName;
  }

  public String getWifiStrength() {
    return mWifiStrength;
  }

  public void setBssid(String bssid) {
    mBssid = bssid;
  }

  public void setChannelId(int channelId) {
    mChannelId = channelId;
  }

  public void setDeviceId(String deviceId) {
    mDeviceId = deviceId;
  }

  public void setIpAddr(String ipAddr) {
    mIpAddr = ipAddr;
  }

  public void setRssi(String rssi) {
    mRssi = rssi;
  }

  public void setWifiName(String wifiName) {
    mWifiName = wifiName;
  }

  public void setWifiStrength(String wifiStrength) {
    mWifiStrength = wifiStrength;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(mDeviceId);
    parcel.writeInt(mChannelId);
    parcel.writeString(mWifiName);
    parcel.writeString(mWifiStrength);
    parcel.writeString(mRssi);
    parcel.writeString(mIpAddr);
    parcel.writeString(mBssid);
  }

  public static final Creator<DevWifiInfo> CREATOR = new Creator<DevWifiInfo>() {

    @Override
    public DevWifiInfo createFromParcel(Parcel parcel) {
      return new DevWifiInfo(parcel);
    }

    @Override
    public DevWifiInfo[] newArray(int size) {
      return new DevWifiInfo[size];
    }
  };
}
