package com.huawei.holosens.ui.mine.feedback.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackResult {
    /**
     * The id of the log collection the server opened for this feedback.
     */
    @SerializedName("collect_id")
    private String collectId;

    public String getCollectId() {
        return collectId;
    }
}
