package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.text.TextUtils;

/**
 * Public fields bound by name. channel_id is a String here, unlike the int used in the request
 * models.
 */
public class PutConfigResponse {
  public String device_id;
  public String channel_id;

  /** Whether the saved config is the one of this device and channel. */
  public boolean equals(String deviceId, String channelId) {
    return TextUtils.equals(device_id, deviceId) && TextUtils.equals(channel_id, channelId);
  }
}
