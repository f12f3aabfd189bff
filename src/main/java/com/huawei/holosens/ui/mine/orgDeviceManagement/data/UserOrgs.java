/*
 * Decodes a response holding the child organizations and the users of one level as two lists. Gson
 * leaves either list null when its key is absent, so callers must check both.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserOrgs implements Serializable {

    @SerializedName("user_orgs")
    private List<OrgItemBean> mUserOrgs;
    @SerializedName("users")
    private List<UserItemBean> mUsers;

    public List<OrgItemBean> getUserOrgs() {
        return mUserOrgs;
    }

    public List<UserItemBean> getUsers() {
        return mUsers;
    }

    public void setUserOrgs(List<OrgItemBean> userOrgs) {
        mUserOrgs = userOrgs;
    }

    public void setUsers(List<UserItemBean> users) {
        mUsers = users;
    }
}
