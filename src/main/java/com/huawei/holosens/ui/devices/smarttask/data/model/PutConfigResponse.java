package com.huawei.holosens.ui.devices.smarttask.data.model;

/**
 * Public fields bound by name. channel_id is a String here, unlike the int used in the request
 * models.
 */
public class PutConfigResponse {
  public String device_id;
  public String channel_id;
}
