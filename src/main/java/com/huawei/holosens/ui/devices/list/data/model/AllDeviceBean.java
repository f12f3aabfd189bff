/*
 * Holds a set of devices parsed by Gson together with their counts. The device_list and
 * device_total keys fill the list and the total, but the online count has no serialized name, so
 * Gson matches it only to a key spelled deviceOnlineCount; otherwise it is set through its setter.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllDeviceBean implements Serializable {

  private static final long serialVersionUID = 4908091836715769545L;

  @SerializedName("device_list")
  private List<DeviceBean> deviceList;

  @SerializedName("device_total")
  private int deviceTotal;

  private int deviceOnlineCount;

  public List<DeviceBean> getDeviceList() {
    return deviceList;
  }

  public int getDeviceOnlineCount() {
    return deviceOnlineCount;
  }

  public int getDeviceTotal() {
    return deviceTotal;
  }

  public void setDeviceList(List<DeviceBean> deviceList) {
    this.deviceList = deviceList;
  }

  public void setDeviceOnlineCount(int deviceOnlineCount) {
    this.deviceOnlineCount = deviceOnlineCount;
  }

  public void setDeviceTotal(int deviceTotal) {
    this.deviceTotal = deviceTotal;
  }
}
