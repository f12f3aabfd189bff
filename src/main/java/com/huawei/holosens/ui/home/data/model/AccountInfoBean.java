package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in account as the user service returns it: id, account name, nickname, head picture,
 * and for accounts that came from a Huawei ID the account type, real-name state and age flag.
 */
public class AccountInfoBean implements Serializable {
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("account")
    private String mAccount;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("head_url")
    private String mHeadUrl;
    @SerializedName("account_type")
    private String mAccountType;
    @SerializedName("hw_real_name")
    private String mHwRealName;
    @SerializedName("hw_age_flag")
    private String mHwAgeFlag;

    public String getUserId() {
        return mUserId;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String headUrl) {
        mHeadUrl = headUrl;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getHwRealName() {
        return mHwRealName;
    }

    public String getHwAgeFlag() {
        return mHwAgeFlag;
    }
}
