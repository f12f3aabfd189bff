package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the current user may share; also the body of a created share.
 */
public class CheckShareEnableBean {
    @SerializedName("share_enable")
    private boolean shareEnable;

    public boolean isShareEnable() {
        return shareEnable;
    }

    public void setShareEnable(boolean shareEnable) {
        this.shareEnable = shareEnable;
    }
}
