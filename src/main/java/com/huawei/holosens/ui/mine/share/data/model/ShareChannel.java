/*
 * A shared-channel record that Gson fills from snake_case keys and that Android components can
 * pass to each other as a Parcelable. Selection state comes from SelectableBean. The Parcel
 * constructor and writeToParcel handle the seven fields in one fixed order, and CREATOR rebuilds
 * instances through that constructor. SelectableBean's fields are not written to the parcel, so a
 * rebuilt copy has whatever SelectableBean's no-argument constructor sets.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareChannel extends SelectableBean implements Parcelable {
    /**
     * shareChannel creator
     */
    public static final Parcelable.Creator<ShareChannel> CREATOR =
            new Creator<ShareChannel>() {
                @Override
                public ShareChannel createFromParcel(Parcel source) {
                    return new ShareChannel(source);
                }

                @Override
                public ShareChannel[] newArray(int size) {
                    return new ShareChannel[size];
                }
            };

    @SerializedName("share_detail_id")
    private String shareDetailId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private int channelId;

    @SerializedName("channel_name")
    private String channelName;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("shared_num")
    private int sharedNum;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    /**
     * No-argument constructor for building instances outside a Parcel, by hand or through Gson.
     */
    public ShareChannel() {
    }

    /**
     * Reads must match writeToParcel exactly: string, string, int, string, string, int, string.
     * Reordering either side alone shifts every later field.
     */
    public ShareChannel(Parcel source) {
        shareDetailId = source.readString();
        deviceId = source.readString();
        channelId = source.readInt();
        channelName = source.readString();
        deviceName = source.readString();
        sharedNum = source.readInt();
        thumbnailUrl = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getShareDetailId() {
        return shareDetailId;
    }

    public int getSharedNum() {
        return sharedNum;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setShareDetailId(String shareDetailId) {
        this.shareDetailId = shareDetailId;
    }

    public void setSharedNum(int sharedNum) {
        this.sharedNum = sharedNum;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor; add any new field to both at
        // the same position.
        dest.writeString(shareDetailId);
        dest.writeString(deviceId);
        dest.writeInt(channelId);
        dest.writeString(channelName);
        dest.writeString(deviceName);
        dest.writeInt(sharedNum);
        dest.writeString(thumbnailUrl);
    }
}
