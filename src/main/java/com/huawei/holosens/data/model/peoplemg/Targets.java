/*
 * Groups a list of Target objects with a device id, mapped by Gson from targets and device_id, and
 * lets a later batch be appended to the list.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Targets {
    @SerializedName("targets")
    private List<Target> mTargets;
    @SerializedName("device_id")
    private String mDeviceId;

    public void setTargets(List<Target> targets) {
        this.mTargets = targets;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public List<Target> getTargets() {
        return mTargets;
    }

    public void concatTargets(Targets targets) {
        if (targets == null || targets.getTargets() == null) {
            return;
        }
        // Nothing is appended while this object's own list is null. The incoming list is only
        // read, its elements are copied in, and the list itself is not stored.
        if (mTargets != null) {
            mTargets.addAll(targets.getTargets());
        }
    }
}
