/*
 * Gson fills this from a search reply: a total and a list under the user keys, and the same under
 * the organization keys. A list stays null when its key is absent, and the setters let a caller
 * replace either list.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of a search by name: the matching users and organizations, each with its total.
 */
public class QueryUserAndOrg {
    @SerializedName("user_total")
    private int userTotal;
    @SerializedName("user_items")
    private List<UserItemBean> users;
    @SerializedName("user_org_total")
    private int orgTotal;
    @SerializedName("user_org_items")
    private List<OrgItemBean> orgs;

    public int getUserTotal() {
        return userTotal;
    }

    public List<UserItemBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserItemBean> users) {
        this.users = users;
    }

    public int getOrgTotal() {
        return orgTotal;
    }

    public List<OrgItemBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgItemBean> orgs) {
        this.orgs = orgs;
    }
}
