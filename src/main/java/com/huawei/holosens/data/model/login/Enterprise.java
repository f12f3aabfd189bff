/*
 * A read-only Gson bean mapped from enterprise_id and enterprise_name; either stays null when its
 * key is missing.
 */
package com.huawei.holosens.data.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * An enterprise the signed-in account belongs to.
 */
public class Enterprise {
    @SerializedName("enterprise_id")
    private String enterpriseId;
    @SerializedName("enterprise_name")
    private String enterpriseName;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }
}
