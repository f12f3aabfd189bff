/*
 * Maps a JSON device record onto fields through Gson annotations, one snake_case key per field. It
 * implements Serializable, and every field is a plain value or a list of strings. Apart from the
 * constructor it has only getters and setters, with no derived state.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 设备信息接口返回参数
 */
public class DevInfo implements Serializable {

  /**
   * Fixes the serialization stream identity; changing it makes previously serialized instances
   * fail to deserialize.
   */
  private static final long serialVersionUID = -867792633142534286L;
  @SerializedName("device_id")
  private String deviceId;
  @SerializedName("device_name")
  private String deviceName;
  @SerializedName("device_type")
  private String deviceType;
  @SerializedName("firmware")
  private String firmware;
  @SerializedName("device_update")
  private int deviceUpdate;
  @SerializedName("device_state")
  private String deviceState;
  /**
   * Both timestamps are kept as long values exactly as received; no unit conversion happens here.
   */
  @SerializedName("last_offline_time")
  private long lastOfflineTime;
  @SerializedName("last_online_time")
  private long lastOnlineTime;
  @SerializedName("ability")
  private List<String> ability;
  @SerializedName("mac")
  private String mac;
  @SerializedName("manufacture")
  private String manufacture;
  @SerializedName("model")
  private String model;

  /**
   * Fills the eight identity and state fields. Ability, mac, manufacture and model stay null until
   * they are set, or until Gson fills them, which it can do without calling this constructor.
   */
  public DevInfo(String deviceId, String deviceName, String deviceType, String firmware,
      int deviceUpdate, String deviceState,
      long lastOfflineTime, long lastOnlineTime) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.firmware = firmware;
    this.deviceUpdate = deviceUpdate;
    this.deviceState = deviceState;
    this.lastOfflineTime = lastOfflineTime;
    this.lastOnlineTime = lastOnlineTime;
  }

  /**
   * Returns the stored list itself, which is null when no ability was supplied.
   */
  public List<String> getAbility() {
    return ability;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceState() {
    return deviceState;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public int getDeviceUpdate() {
    return deviceUpdate;
  }

  public String getFirmware() {
    return firmware;
  }

  public long getLastOfflineTime() {
    return lastOfflineTime;
  }

  public long getLastOnlineTime() {
    return lastOnlineTime;
  }

  public String getMac() {
    return mac;
  }

  public String getManufacture() {
    return manufacture;
  }

  public String getModel() {
    return model;
  }

  public void setAbility(List<String> ability) {
    this.ability = ability;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceState(String deviceState) {
    this.deviceState = deviceState;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDeviceUpdate(int deviceUpdate) {
    this.deviceUpdate = deviceUpdate;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public void setLastOfflineTime(long lastOfflineTime) {
    this.lastOfflineTime = lastOfflineTime;
  }

  public void setLastOnlineTime(long lastOnlineTime) {
    this.lastOnlineTime = lastOnlineTime;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public void setManufacture(String manufacture) {
    this.manufacture = manufacture;
  }

  public void setModel(String model) {
    this.model = model;
  }
}
