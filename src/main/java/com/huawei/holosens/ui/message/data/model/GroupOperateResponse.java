/*
 * Gson-mapped reply that carries only the id of the group a group operation touched.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 频道组创建、改名、增删成员、换图的应答体
 */
public class GroupOperateResponse {
    @SerializedName("group_id")
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
}
