/*
 * Gson model for one account's outcome in a delete request, filled from the "account" and "result"
 * JSON keys.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.Result;

public class DeleteRecentUserResult {

    @SerializedName("account")
    private String mAccount;

    @SerializedName("result")
    private Result mResult;

    public String getAccount() {
        return mAccount;
    }

    public Result getResult() {
        return mResult;
    }

    /**
     * Gives false when the result is null, for instance when the JSON had no "result" key, instead
     * of throwing.
     */
    public boolean isSuccess() {
        return null != mResult && mResult.isSuccess();
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setResult(Result result) {
        mResult = result;
    }
}
