package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The organizations a device sits under, from the top organization down to its own.
 */
public class OrganizationPath implements Serializable {
    @SerializedName("device_orgs")
    private List<SingleOrganizationInfo> mOrganizationInfoList;

    public List<SingleOrganizationInfo> getOrganizationInfoList() {
        return mOrganizationInfoList;
    }
}
