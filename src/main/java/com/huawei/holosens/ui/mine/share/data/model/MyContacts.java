package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An account that channels can be shared with: a recent receiver or one found by searching. Two
 * contacts are equal when they name the same user id, so a contact found again by a search
 * matches the one already listed.
 */
public class MyContacts extends SelectableBean {
    @SerializedName("user_id")
    private String userId;

    @SerializedName("account")
    private String account;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("profile_picture")
    private String profilePicture;

    /**
     * Whether the row passes the current search keyword; local only.
     */
    private transient boolean display = true;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyContacts)) {
            return false;
        }
        return Objects.equals(userId, ((MyContacts) o).userId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }
}
