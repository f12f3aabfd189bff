/*
 * Holds the list of per-channel intelligent statuses, stored by reference with a plain getter and
 * setter.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import java.util.List;

public class SmartStatusResult {
  private List<ChannelIntelligent> status;

  public List<ChannelIntelligent> getStatus() {
    return status;
  }

  public void setStatus(List<ChannelIntelligent> status) {
    this.status = status;
  }
}
