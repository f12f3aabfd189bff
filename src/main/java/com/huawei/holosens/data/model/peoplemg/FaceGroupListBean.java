package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The face groups of one device, as the group list request returns them.
 */
public class FaceGroupListBean {
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("groups")
    private List<FaceGroup> mGroups;

    public String getDeviceId() {
        return mDeviceId;
    }

    public List<FaceGroup> getGroups() {
        return mGroups;
    }

    public boolean isGroupsNull() {
        return mGroups == null;
    }

    /**
     * A missing list counts as empty.
     */
    public boolean isGroupsEmpty() {
        return mGroups == null || mGroups.isEmpty();
    }
}
