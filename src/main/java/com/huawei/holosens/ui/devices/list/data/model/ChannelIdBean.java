/*
 * Wraps one numeric channel id in a public field that can also be reached through a getter and
 * setter.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class ChannelIdBean {

  public int channel_id;

  public ChannelIdBean(int channel_id) {
    this.channel_id = channel_id;
  }

  public int getChannel_id() {
    return channel_id;
  }

  public void setChannel_id(int channel_id) {
    this.channel_id = channel_id;
  }
}
