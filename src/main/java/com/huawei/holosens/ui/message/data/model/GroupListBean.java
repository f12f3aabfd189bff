package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 频道组列表
 */
public class GroupListBean {

    @SerializedName(value = "groups")
    private List<GroupItem> groups;

    @SerializedName("total")
    private int size;

    public List<GroupItem> getGroups() {
        return groups;
    }

    /**
     * All groups the server holds, over every page.
     */
    public int getSize() {
        return size;
    }
}
