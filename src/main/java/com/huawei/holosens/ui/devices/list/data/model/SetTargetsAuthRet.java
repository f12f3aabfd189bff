/*
 * Gson reads failed_num, the count of failures when setting the target recognition protocol.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设置目标识别协议的结果
 */
public class SetTargetsAuthRet {
    @SerializedName("failed_num")
    private int failedNum;

    public int getFailedNum() {
        return failedNum;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }
}
