/*
 * Pairs a list of user organizations with a list of users; the setters store the given lists
 * without copying, and each stays null until set.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class UserOrgs {

    private List<OrgItemBean> user_orgs; // 	用户组织集合
    private List<UserItemBean> users; // 用户集合

    public List<OrgItemBean> getUser_orgs() {
        return user_orgs;
    }

    public void setUser_orgs(List<OrgItemBean> user_orgs) {
        this.user_orgs = user_orgs;
    }

    public List<UserItemBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserItemBean> users) {
        this.users = users;
    }
}
