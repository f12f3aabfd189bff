/*
 * Gson model for one alarm type's subscription entry, mapping the JSON keys type and state onto
 * two mutable fields.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import com.google.gson.annotations.SerializedName;

public class AlarmSubscriptionBean {
    @SerializedName("type")
    private String mType;
    @SerializedName("state")
    private String mState; // ALL 都选中  NONE 都不选中   PORTION 不确定

    /**
     * The state should be a string that AlarmSubscriptionState.getState understands; any other
     * value is read there as unsubscribed.
     */
    public AlarmSubscriptionBean(String type, String state) {
        mType = type;
        mState = state;
    }

    public String getmState() {
        return mState;
    }

    public String getmType() {
        return mType;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }
}
