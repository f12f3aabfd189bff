/*
 * Share-receiver record that Gson fills from snake_case keys and that can cross Android component
 * boundaries as a Parcelable, with selection state inherited from SelectableBean. The only
 * constructor reads a Parcel, and writeToParcel writes the same seven fields in the same order:
 * four strings, an int, then two strings. CREATOR rebuilds instances through that constructor.
 * SelectableBean's state is not parcelled.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareReceiver extends SelectableBean implements Parcelable {
    /**
     * shareReceiver creator
     */
    public static final Parcelable.Creator<ShareReceiver> CREATOR =
            new Creator<ShareReceiver>() {
                @Override
                public ShareReceiver createFromParcel(Parcel source) {
                    return new ShareReceiver(source);
                }

                @Override
                public ShareReceiver[] newArray(int size) {
                    return new ShareReceiver[size];
                }
            };

    @SerializedName("share_id")
    private String shareId;

    @SerializedName("receiver_id")
    private String receiverId;

    @SerializedName("receiver_nickname")
    private String receiverNickname;

    @SerializedName("receiver_account")
    private String receiverAccount;

    @SerializedName("shared_num")
    private int sharedNum;

    @SerializedName("profile_picture")
    private String profilePicture;

    @SerializedName("share_detail_id")
    private String shareDetailId;

    /**
     * Field order must mirror writeToParcel: shareId, receiverId, nickname, account, sharedNum,
     * profilePicture, shareDetailId. A mismatch misreads every later field.
     */
    public ShareReceiver(Parcel source) {
        shareId = source.readString();
        receiverId = source.readString();
        receiverNickname = source.readString();
        receiverAccount = source.readString();
        sharedNum = source.readInt();
        profilePicture = source.readString();
        shareDetailId = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverNickname() {
        return receiverNickname;
    }

    public String getShareDetailId() {
        return shareDetailId;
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

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    public void setShareDetailId(String shareDetailId) {
        this.shareDetailId = shareDetailId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; keep both in step when adding
        // or removing a field.
        dest.writeString(shareId);
        dest.writeString(receiverId);
        dest.writeString(receiverNickname);
        dest.writeString(receiverAccount);
        dest.writeInt(sharedNum);
        dest.writeString(profilePicture);
        dest.writeString(shareDetailId);
    }
}
