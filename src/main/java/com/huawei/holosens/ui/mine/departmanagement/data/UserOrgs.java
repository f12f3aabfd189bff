package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The sub-organizations and the users of one organization. Either list is null when its key is
 * absent.
 */
public class UserOrgs implements Serializable {
    @SerializedName("user_orgs")
    private List<OrgItemBean> orgs;
    @SerializedName("users")
    private List<UserItemBean> users;

    public List<OrgItemBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgItemBean> orgs) {
        this.orgs = orgs;
    }

    public List<UserItemBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserItemBean> users) {
        this.users = users;
    }
}
