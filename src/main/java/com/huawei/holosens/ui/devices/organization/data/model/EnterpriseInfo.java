/*
 * Gson reads an enterprise's name, type, address, logo and invite account, all as strings.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the enterprise information request.
 */
public class EnterpriseInfo {
    @SerializedName("enterprise_name")
    private String enterpriseName;
    @SerializedName("enterprise_type")
    private String enterpriseType;
    @SerializedName("enterprise_address")
    private String enterpriseAddress;
    @SerializedName("logo")
    private String logo;
    @SerializedName("invite_account")
    private String inviteAccount;

    /**
     * With getters only and no setters, these values are set only when the JSON is decoded.
     */
    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public String getLogo() {
        return logo;
    }

    public String getInviteAccount() {
        return inviteAccount;
    }
}
