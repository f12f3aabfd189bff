package com.huawei.holosens.data.model.other;

import com.google.gson.annotations.SerializedName;

/**
 * P2P registration info of the user. A failed request gives a bean with result code -1.
 */
public class P2PTokenBean {
    @SerializedName("result_code")
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
