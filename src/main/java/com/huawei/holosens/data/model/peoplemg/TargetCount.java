package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

/**
 * Number of face targets stored for one object.
 */
public class TargetCount {
    @SerializedName("target_count")
    private long mTargetCount;

    public long getTargetCount() {
        return mTargetCount;
    }
}
