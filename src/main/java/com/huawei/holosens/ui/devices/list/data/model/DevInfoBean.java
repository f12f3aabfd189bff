/*
 * Carries a fuller device record than the list entries: identity, organisation, connection type,
 * credentials, firmware, video flags, online times, capabilities and the users attached to the
 * device. Gson fills it from snake_case keys, and reads the unannotated fields from keys equal to
 * their names. It can also be built from a single channel's info, which copies only the fields a
 * channel shares with its device. The boolean helpers derive state from the raw values: connect
 * type 2 for GB28181, the device_state string for online or offline, and the ability list for
 * capability checks.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import java.io.Serializable;
import java.util.List;

public class DevInfoBean implements Serializable {

  /**
   * Fixes the serialization stream identity; changing it makes earlier serialized instances fail
   * to deserialize.
   */
  private static final long serialVersionUID = -3620948223660148723L;
  @SerializedName("device_id")
  private String deviceId;

  @SerializedName("device_name")
  private String deviceName;

  @SerializedName("device_org_id")
  private String deviceOrgId;

  @SerializedName("device_type")
  private String deviceType;

  @SerializedName("connect_type")
  private int connectType;  // 设备接入类型，2= GB

  @SerializedName("device_update")
  private int deviceUpdate;

  @SerializedName("device_password")
  private String devicePassword;

  @SerializedName("device_state")
  private String deviceState;

  @SerializedName("device_username")
  private String deviceUsername;

  /**
   * firmware_version and the unannotated firmware field below are separate values; the
   * channel-info constructor fills only firmware.
   */
  @SerializedName("firmware_version")
  private String firmwareVersion;

  /**
   * Integer flags as sent by the server, not booleans; no helper here interprets them.
   */
  @SerializedName("is_video_encrypted")
  private int isVideoEncrypted;

  @SerializedName("is_video_watermark")
  private int isVideoWatermark;

  @SerializedName("last_offline_time")
  private long lastOfflineTime;

  @SerializedName("last_online_time")
  private long lastOnlineTime;

  @SerializedName("user_list")
  private List<DevInfoUser> userList;

  private String firmware;
  private String model;
  private String manufacture;
  private String mac;
  private String encoding;
  private List<String> ability;


  /**
   * No-argument constructor, so Gson can instantiate the bean and then fill its fields by
   * reflection.
   */
  public DevInfoBean() {
  }
  /**
   * Builds a partial bean from one channel, using the channel's name as the device name. Connect
   * type, state, times, users and abilities keep their defaults, so isOnline and isOffline both
   * return false on the result.
   */
  public DevInfoBean(HoloChannelInfo singleChannelInfo) {
    this.deviceId = singleChannelInfo.getDeviceId();
    this.firmware = singleChannelInfo.getFirmware();
    this.model = singleChannelInfo.getModel();
    this.deviceType = singleChannelInfo.getDeviceType();
    this.deviceName = singleChannelInfo.getChannelName();
  }
  public List<String> getAbility() {
    return ability;
  }

  public int getConnectType() {
    return connectType;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceOrgId() {
    return deviceOrgId;
  }

  public String getDevicePassword() {
    return devicePassword;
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

  public String getDeviceUsername() {
    return deviceUsername;
  }

  public String getEncoding() {
    return encoding;
  }

  public String getFirmware() {
    return firmware;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public int getIsVideoEncrypted() {
    return isVideoEncrypted;
  }

  public int getIsVideoWatermark() {
    return isVideoWatermark;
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

  public List<DevInfoUser> getUserList() {
    return userList;
  }

  /**
   * Only the literal 2 counts; an absent connect_type leaves the default 0, which does not.
   */
  public boolean isGB28181Device() {
    return this.connectType == 2;
  }

  /**
   * Compares the state string ignoring case. A null or any other state makes both this and
   * isOnline false, so the two are not complements.
   */
  public boolean isOffline() {
    return "OFFLINE".equalsIgnoreCase(deviceState);
  }

  public boolean isOnline() {
    return "ONLINE".equalsIgnoreCase(deviceState);
  }

  public void setAbility(List<String> ability) {
    this.ability = ability;
  }

  public void setConnectType(int connectType) {
    this.connectType = connectType;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceOrgId(String deviceOrgId) {
    this.deviceOrgId = deviceOrgId;
  }

  public void setDevicePassword(String devicePassword) {
    this.devicePassword = devicePassword;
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

  public void setDeviceUsername(String deviceUsername) {
    this.deviceUsername = deviceUsername;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public void setIsVideoEncrypted(int isVideoEncrypted) {
    this.isVideoEncrypted = isVideoEncrypted;
  }

  public void setIsVideoWatermark(int isVideoWatermark) {
    this.isVideoWatermark = isVideoWatermark;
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

  public void setUserList(List<DevInfoUser> userList) {
    this.userList = userList;
  }

  /**
   * This is a non-static inner class, so each user instance holds a reference to its enclosing
   * DevInfoBean. Both types are Serializable, so serializing a user also writes that bean.
   */
  public class DevInfoUser implements Serializable {

    private String account;
    private String nickname;
    /**
     * Permissions arrive as one string; nothing here splits or checks it.
     */
    private String permissions;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_name")
    private String userName;

    public DevInfoUser() {

    }

    public String getAccount() {
      return account;
    }

    public String getNickname() {
      return nickname;
    }

    public String getPermissions() {
      return permissions;
    }

    public String getUserId() {
      return userId;
    }

    public String getUserName() {
      return userName;
    }

    public void setAccount(String account) {
      this.account = account;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public void setPermissions(String permissions) {
      this.permissions = permissions;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public void setUserName(String userName) {
      this.userName = userName;
    }
  }

  /**
   * A null ability list yields false; otherwise this is an exact, case-sensitive List.contains
   * match on the name.
   */
  public boolean containsAbility(String name) {
    return ability != null && ability.contains(name);
  }
}
