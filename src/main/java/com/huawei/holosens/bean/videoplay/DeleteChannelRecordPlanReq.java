/*
 * Holds a single list of ChannelOfRecordPlan entries, stored and returned as the same reference.
 */
package com.huawei.holosens.bean.videoplay;

import java.util.List;

public class DeleteChannelRecordPlanReq {

  private List<ChannelOfRecordPlan> channels;

  public List<ChannelOfRecordPlan> getChannels() {
    return channels;
  }

  public void setChannels(List<ChannelOfRecordPlan> channels) {
    this.channels = channels;
  }
}
