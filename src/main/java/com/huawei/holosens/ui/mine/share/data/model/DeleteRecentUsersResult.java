/*
 * Gson model that wraps the per-account outcomes of a delete request, read from the "receivers"
 * JSON array.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class DeleteRecentUsersResult {

    @SerializedName("receivers")
    private List<DeleteRecentUserResult> mReceivers;

    /**
     * Gives null for both a null and an empty list, so a caller needs only one null check before
     * reading the first entry.
     */
    public DeleteRecentUserResult getFirstReceiver() {
        return ArrayUtil.isEmpty(mReceivers) ? null : mReceivers.get(0);
    }

    public List<DeleteRecentUserResult> getReceivers() {
        return mReceivers;
    }

    public void setReceivers(List<DeleteRecentUserResult> receivers) {
        mReceivers = receivers;
    }
}
