/*
 * Holds a single list of ChannelBindRecordPlan entries from the holobase package, kept as the
 * caller's own list reference.
 */
package com.huawei.holosens.bean.videoplay;

import com.huawei.holobase.bean.ChannelBindRecordPlan;

import java.util.List;

public class SetChannelRecordPlanReq {

  private List<ChannelBindRecordPlan> plans;

  public List<ChannelBindRecordPlan> getPlans() {
    return plans;
  }

  public void setPlans(List<ChannelBindRecordPlan> plans) {
    this.plans = plans;
  }
}
