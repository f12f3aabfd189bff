/*
 * Carries the firmware upgrade notes as one string from the upgrade_content key. The string is
 * null when the key is absent.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 固件升级说明
 */
public class DeviceUpgradeContentBean {
    @SerializedName("upgrade_content")
    private String upgradeContent;

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }
}
