/*
 * Share-sender record that Gson fills from snake_case keys and that can be passed between Android
 * components as a Parcelable. Unlike the receiver and channel models, it does not extend
 * SelectableBean, so it carries no selection state. Its only constructor reads the six fields from
 * a Parcel in the order writeToParcel writes them, and CREATOR calls that constructor.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareSender implements Parcelable {
    /**
     * ShareSender creator
     */
    public static final Parcelable.Creator<ShareSender> CREATOR =
            new Creator<ShareSender>() {
                @Override
                public ShareSender createFromParcel(Parcel source) {
                    return new ShareSender(source);
                }

                @Override
                public ShareSender[] newArray(int size) {
                    return new ShareSender[size];
                }
            };

    @SerializedName("share_id")
    private String shareId;

    @SerializedName("sender_id")
    private String senderId;

    @SerializedName("sender_nickname")
    private String senderNickname;

    @SerializedName("sender_account")
    private String senderAccount;

    @SerializedName("shared_num")
    private int sharedNum;

    @SerializedName("profile_picture")
    private String profilePicture;

    /**
     * Reads in writeToParcel's order: four strings, the int sharedNum, then profilePicture. Any
     * change in one order must be made in the other.
     */
    public ShareSender(Parcel source) {
        shareId = source.readString();
        senderId = source.readString();
        senderNickname = source.readString();
        senderAccount = source.readString();
        sharedNum = source.readInt();
        profilePicture = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getSenderAccount() {
        return senderAccount;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getShareId() {
        return shareId;
    }

    public int getSharedNum() {
        return sharedNum;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same order the Parcel constructor reads them.
        dest.writeString(shareId);
        dest.writeString(senderId);
        dest.writeString(senderNickname);
        dest.writeString(senderAccount);
        dest.writeInt(sharedNum);
        dest.writeString(profilePicture);
    }
}
