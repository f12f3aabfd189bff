/*
 * Holds one user's profile as decoded by Gson, with snake_case keys mapped through SerializedName.
 * Besides plain accessors, it cleans up the position text and turns the numeric status into an
 * active flag. It does not extend OrgMultiEntity, so it carries no list view type.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("account")
    private String mAccount;
    @SerializedName("device_number")
    private int mDeviceNumber;
    @SerializedName("nickname")
    private String mNickname;
    /**
     * Has no SerializedName, so Gson matches it by its own field name, which is the JSON key
     * user_status.
     */
    private int user_status;
    @SerializedName("user_department")
    private String mUserDepartment;

    public String getAccount() {
        return mAccount;
    }

    @SerializedName("user_device_org_number")
    private int mUserDeviceOrgNumber;
    @SerializedName("user_org_name")
    private String mUserOrgName;
    @SerializedName("user_position")
    private String mUserPosition;
    @SerializedName("user_role")
    private String mUserRole;

    public int getDeviceNumber() {
        return mDeviceNumber;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getUserDepartment() {
        return mUserDepartment;
    }

    public int getUserDeviceOrgNumber() {
        return mUserDeviceOrgNumber;
    }

    public String getUserOrgName() {
        return mUserOrgName;
    }

    public String getUserPosition() {
        // A position sent as the text null, in any letter case, is replaced with an empty string
        // and stored back, so later reads skip the check. A real null or an empty value is
        // returned unchanged.
        if (!TextUtils.isEmpty(mUserPosition) && "null".equalsIgnoreCase(mUserPosition)) {
            mUserPosition = "";
        }
        return mUserPosition;
    }

    public String getUserRole() {
        return mUserRole;
    }

    public int getUserStatus() {
        return user_status;
    }

    public boolean isActive() {
        // Only status 1 counts as active. Any other value is inactive, including the default 0
        // when the key is missing.
        return user_status == 1;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public void setDeviceNumber(int deviceNumber) {
        mDeviceNumber = deviceNumber;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setUserDepartment(String userDepartment) {
        mUserDepartment = userDepartment;
    }

    public void setUserDeviceOrgNumber(int userDeviceOrgNumber) {
        mUserDeviceOrgNumber = userDeviceOrgNumber;
    }

    public void setUserOrgName(String userOrgName) {
        mUserOrgName = userOrgName;
    }

    public void setUserPosition(String userPosition) {
        mUserPosition = userPosition;
    }

    public void setUserRole(String userRole) {
        mUserRole = userRole;
    }

    public void setUserStatus(int userStatus) {
        user_status = userStatus;
    }
}
