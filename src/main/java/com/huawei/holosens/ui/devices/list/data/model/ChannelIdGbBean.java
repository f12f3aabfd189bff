/*
 * Wraps one channel id held as a string rather than a number, in a public field that can also be
 * reached through accessors.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class ChannelIdGbBean {

  public String channel_id_gb;

  public ChannelIdGbBean(String channel_id_gb) {
    this.channel_id_gb = channel_id_gb;
  }

  public String getChannel_id_gb() {
    return channel_id_gb;
  }

  public void setChannel_id_gb(String channel_id_gb) {
    this.channel_id_gb = channel_id_gb;
  }
}
