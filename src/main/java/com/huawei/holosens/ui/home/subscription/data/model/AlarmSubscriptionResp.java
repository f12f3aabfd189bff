/*
 * Gson model for the subscription query response, holding the per-type entries read from the
 * alarms key as one list.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmSubscriptionResp {
    @SerializedName("alarms")
    private List<AlarmSubscriptionBean> mAlarms;

    public AlarmSubscriptionResp(List<AlarmSubscriptionBean> mAlarms) {
        this.mAlarms = mAlarms;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up here too.
     */
    public List<AlarmSubscriptionBean> getmAlarms() {
        return mAlarms;
    }

    public void setmAlarms(List<AlarmSubscriptionBean> mAlarms) {
        this.mAlarms = mAlarms;
    }
}
