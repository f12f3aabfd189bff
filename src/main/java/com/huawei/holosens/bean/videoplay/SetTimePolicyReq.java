/*
 * Holds one list of ChannelTimePolicy entries with no checks, so an empty, null or
 * duplicate-containing list is returned exactly as it was set.
 */
package com.huawei.holosens.bean.videoplay;

import java.util.List;

public class SetTimePolicyReq {

  private List<ChannelTimePolicy> channel_time_policies;

  public List<ChannelTimePolicy> getChannel_time_policies() {
    return channel_time_policies;
  }

  public void setChannel_time_policies(List<ChannelTimePolicy> channel_time_policies) {
    this.channel_time_policies = channel_time_policies;
  }
}
