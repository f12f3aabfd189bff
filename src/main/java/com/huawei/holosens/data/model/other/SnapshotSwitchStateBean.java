/*
 * Holds a JSON "state" string read by Gson; isOn is true only when that string is exactly "TRUE",
 * case-sensitive.
 */
package com.huawei.holosens.data.model.other;

import com.google.gson.annotations.SerializedName;

public class SnapshotSwitchStateBean {
    @SerializedName("state")
    public String mState;

    public String getState() {
        return mState;
    }

    public boolean isOn() {
        return "TRUE".equals(mState);
    }

    public void setState(String state) {
        mState = state;
    }
}
