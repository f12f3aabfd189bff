package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a verification-code check: whether the code was the one sent.
 */
public class CheckVerificationCodeBean {
    @SerializedName("is_correct")
    private boolean mCorrect;

    public boolean isCorrect() {
        return mCorrect;
    }
}
