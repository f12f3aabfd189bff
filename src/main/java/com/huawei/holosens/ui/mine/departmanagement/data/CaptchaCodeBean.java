package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

/**
 * An image captcha: the image's address, to be shown, whose text the user types back.
 */
public class CaptchaCodeBean {
    @SerializedName("captcha")
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
