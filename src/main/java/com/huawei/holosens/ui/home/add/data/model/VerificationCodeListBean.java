/*
 * Gson target for the "verification_codes" array of the response, with each entry held as a
 * VerificationCodeBean. Gson leaves the list null when the key is missing, so callers must check
 * for null before iterating.
 */
package com.huawei.holosens.ui.home.add.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 验证码信息列表
 */
public class VerificationCodeListBean implements Serializable {
    @SerializedName("verification_codes")
    private List<VerificationCodeBean> mVerificationCodes;

    public List<VerificationCodeBean> getVerificationCodes() {
        return mVerificationCodes;
    }

    public void setVerificationCodes(List<VerificationCodeBean> verificationCodes) {
        mVerificationCodes = verificationCodes;
    }
}
