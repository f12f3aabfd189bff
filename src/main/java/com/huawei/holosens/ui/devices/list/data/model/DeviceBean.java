/*
 * Represents one device entry in the device list: identity, type and model, online state,
 * ownership, channel totals, per-channel view data, capabilities and audio port counts. It is
 * filled by Gson from JSON keys or built directly through its constructors. As an IndexableEntity
 * it supplies its name as the sort field for an indexed list. Its derived checks read the raw
 * integers (online state 1, own type 1), and the intelligence lookup parses the first channel's
 * JSON on each call.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceBean extends IndexableEntity implements Serializable {

  private static final long serialVersionUID = -4167029970505271513L;
  @SerializedName("device_id")
  private String deviceId;
  @SerializedName("device_name")
  private String deviceName;
  @SerializedName("device_type")
  private String deviceType;
  @SerializedName("device_update")
  private int deviceUpdate;
  @SerializedName("channel_total")
  private int channelTotal;
  @SerializedName("channel_online_total")
  private int channelOnlineTotal;
  /**
   * Unlike the other keys this one is camelCase, so the JSON must use exactly singleChannelInfos.
   */
  @SerializedName("singleChannelInfos")
  private List<ViewChannelBean> singleChannelInfos;
  /**
   * isOnline treats only 1 as online; any other value counts as offline.
   */
  @SerializedName("online_state")
  private int onlineState;
  @SerializedName("ability")
  private List<String> ability;
  private String model;
  /**
   * isSharedDevice treats every value other than 1 as shared, including the default 0 when the key
   * is absent.
   */
  @SerializedName("own_type")
  private int ownType;

  public DeviceBean(String deviceName, String deviceId, String model, String deviceType,
      int onlineState, int channelOnlineTotal,
      int channelTotal) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.model = model;
    this.onlineState = onlineState;
    this.channelTotal = channelTotal;
    this.channelOnlineTotal = channelOnlineTotal;
  }

  /**
   * Leaves the channel totals at 0 and the channel list null, so getChannelAllocatedTotal returns
   * 0 until channels are set.
   */
  public DeviceBean(String deviceName, String deviceId, String model, String deviceType,
      int onlineState) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.model = model;
    this.onlineState = onlineState;
  }

  public List<String> getAbility() {
    return ability;
  }

  public int getChannelOnlineTotal() {
    return channelOnlineTotal;
  }

  public int getChannelTotal() {
    return channelTotal;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public int getDeviceUpdate() {
    return deviceUpdate;
  }

  /**
   * Gives the device name to the IndexableEntity base as its sort key; a null name is passed
   * through unchanged.
   */
  @Override
  public String getFieldForSort() {
    return deviceName;
  }

  public String getModel() {
    return model;
  }

  public int getOnlineState() {
    return onlineState;
  }

  public int getOwnType() {
    return ownType;
  }

  public List<ViewChannelBean> getSingleChannelInfos() {
    return singleChannelInfos;
  }

  /**
   * An empty or null subType matches anything. Only the first channel's intelligence JSON is
   * consulted, and it is parsed again on every call. A null JSON string makes Gson return null,
   * which counts as no match.
   */
  public boolean hasIntelligent(String subType) {
    if (TextUtils.isEmpty(subType)) {
      return true;
    }
    if (AppUtils.isListEmpty(singleChannelInfos)) {
      return false;
    }
    List<ChannelIntelligent> intelligents = new Gson().fromJson(
        singleChannelInfos.get(0).getChannelIntelligent(),
        new TypeToken<ArrayList<ChannelIntelligent>>() {
        }.getType());
    if (AppUtils.isListEmpty(intelligents)) {
      return false;
    }
    for (ChannelIntelligent channelIntelligent : intelligents) {
      // The name match ignores case, but the entry must also be enabled. For subType face, an
      // enabled entry named FACE returns true, while a disabled one is skipped and the search
      // continues.
      if (channelIntelligent.getName().equalsIgnoreCase(subType) && channelIntelligent.isEnable()) {
        return true;
      }
    }
    return false;
  }

  public boolean isOnline() {
    return onlineState == 1;
  }

  public boolean isSharedDevice() {
    return ownType != 1;
  }

  public void setAbility(List<String> ability) {
    this.ability = ability;
  }

  public void setChannelOnlineTotal(int channelOnlineTotal) {
    this.channelOnlineTotal = channelOnlineTotal;
  }

  public void setChannelTotal(int channelTotal) {
    this.channelTotal = channelTotal;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDeviceUpdate(int deviceUpdate) {
    this.deviceUpdate = deviceUpdate;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setOnlineState(int onlineState) {
    this.onlineState = onlineState;
  }

  public void setOwnType(int ownType) {
    this.ownType = ownType;
  }

  public void setSingleChannelInfos(List<ViewChannelBean> singleChannelInfos) {
    this.singleChannelInfos = singleChannelInfos;
  }

  @SerializedName("audio_input_cnt")
  private int audioInputCnt;
  @SerializedName("audio_output_cnt")
  private int audioOutputCnt;

  public int getAudioInputCnt() {
    return audioInputCnt;
  }

  public int getAudioOutputCnt() {
    return audioOutputCnt;
  }

  /**
   * Channels of this device that are allocated (state 0 or 1).
   */
  public int getChannelAllocatedTotal() {
    // Counts from the loaded channel list, not from channel_total. A null list gives 0, and four
    // channels of which three are allocated give 3.
    int count = 0;
    if (singleChannelInfos != null) {
      for (ViewChannelBean channel : singleChannelInfos) {
        if (channel.isAllocated()) {
          count++;
        }
      }
    }
    return count;
  }
}
