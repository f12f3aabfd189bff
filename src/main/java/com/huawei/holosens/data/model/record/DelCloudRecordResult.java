/*
 * Gson-mapped entry that pairs the JSON field record_id with a Result. It holds no logic beyond
 * plain getters and setters, and either field stays null when it is absent from the JSON.
 */
package com.huawei.holosens.data.model.record;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;

public class DelCloudRecordResult {
    @SerializedName("record_id")
    private String recordId;

    @SerializedName("result")
    private Result result;

    public String getRecordId() {
        return recordId;
    }

    public Result getResult() {
        return result;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
