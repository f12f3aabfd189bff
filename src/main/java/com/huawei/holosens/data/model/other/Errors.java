package com.huawei.holosens.data.model.other;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the error-code table: the codes, the table's total size and its last change time.
 */
public class Errors {
    private int total;

    @SerializedName("modify_time")
    private String modifyTime;

    @SerializedName("error_codes")
    private List<Error> errorCodes;

    public int getTotal() {
        return total;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public List<Error> getErrorCodes() {
        return errorCodes;
    }
}
