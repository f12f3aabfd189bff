/*
 * Represents one user row in the mixed organization list, decoded by Gson and tagged with the USER
 * view type. The checked flag comes from the response but also has a setter, so the selection can
 * be changed locally after loading. Role and status are kept as raw ints.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserItemBean extends OrgMultiEntity implements Serializable {
    @SerializedName("account")
    private String mAccount;
    @SerializedName("checked")
    private boolean mChecked;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("user_count")
    private int mUserCount;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("user_org_id")
    private String mUserOrgId;
    @SerializedName("user_org_name")
    private String mUserOrgName;
    @SerializedName("user_role")
    private int mUserRole;
    @SerializedName("user_status")
    private int mUserStatus;

    public String getAccount() {
        return mAccount;
    }

    public String getNickname() {
        return mNickname;
    }

    public int getUserCount() {
        return mUserCount;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserOrgId() {
        return mUserOrgId;
    }

    public String getUserOrgName() {
        return mUserOrgName;
    }

    public int getUserRole() {
        return mUserRole;
    }

    public int getUserStatus() {
        return mUserStatus;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setUserCount(int userCount) {
        mUserCount = userCount;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserOrgId(String userOrgId) {
        mUserOrgId = userOrgId;
    }

    public void setUserOrgName(String userOrgName) {
        mUserOrgName = userOrgName;
    }

    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }

    public void setUserStatus(int userStatus) {
        mUserStatus = userStatus;
    }

    @Override
    public int getItemViewType() {
        return USER;
    }
}
