/*
 * Holds one organization member as read from JSON: account, nickname, role and organization name.
 * It also keeps a user type and a second organization name, which the caller supplies through
 * setCurrentOrgName. isSameOrg compares the two organization names, and isIdentUser tests the user
 * type.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("account")
    public String account;

    @SerializedName("nickname")
    public String nickname;

    /**
     * The role is a string here, unlike the int role in OrgItemBean.
     */
    @SerializedName("user_role")
    public String role;

    public int userType;


    @SerializedName("user_org_name")
    public String orgName;

    /**
     * Room leaves this field out; it has no JSON key annotation and is filled through
     * setCurrentOrgName.
     */
    @Ignore
    public String currentOrgName;

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRole() {
        return role;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isSameOrg() {
        // An empty or unset name on either side counts as a different organization. Otherwise the
        // match is exact and case-sensitive, so "Sales" and "sales" differ.
        if (TextUtils.isEmpty(orgName) || TextUtils.isEmpty(currentOrgName)) {
            return false;
        }
        return orgName.equals(currentOrgName);
    }

    public void setCurrentOrgName(String currentOrgName) {
        this.currentOrgName = currentOrgName;
    }

    public String getName() {
        return nickname;
    }

    /**
     * The account is the member's phone number.
     */
    public String getPhone() {
        return account;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * 1 for a member whose identity was verified (real-name user), whose role cannot be changed.
     */
    public int getIdentType() {
        return userType;
    }

    public boolean isIdentUser() {
        // Only the value 1 counts; getIdentType returns the same field unchanged.
        return userType == 1;
    }
}
