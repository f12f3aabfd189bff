/*
 * Holds one list of ChannelRecordConfig entries; the setter keeps the passed reference, so null or
 * later edits pass straight through to the getter.
 */
package com.huawei.holosens.bean.videoplay;

import java.util.List;

public class SetRecordConfigReq {

  private List<ChannelRecordConfig> channel_record_configs;

  public List<ChannelRecordConfig> getChannel_record_configs() {
    return channel_record_configs;
  }

  public void setChannel_record_configs(List<ChannelRecordConfig> channel_record_configs) {
    this.channel_record_configs = channel_record_configs;
  }
}
