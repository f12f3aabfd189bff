package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Group;

import java.util.List;

/**
 * The scenes (groups) under one group of the personal home.
 */
public class GroupListBean {
    @SerializedName("scenes")
    private List<Group> mGroups;

    public List<Group> getGroups() {
        return mGroups;
    }
}
