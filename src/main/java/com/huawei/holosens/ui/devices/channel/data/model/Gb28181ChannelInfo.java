/*
 * GB28181 channel record that adds a type string and three status integers to the base channel
 * fields, in both JSON and parcel form. Parcel order is the base fields first, then channelType,
 * channelStatus, fullTimeStatus and manageStatus, and writeToParcel keeps that same order.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * GB28181通道信息
 */
public class Gb28181ChannelInfo extends ChannelInfo {

    /**
     * This CREATOR hides the base one, so readers that look up Gb28181ChannelInfo.CREATOR get the
     * subclass back.
     */
    public static final Creator<Gb28181ChannelInfo> CREATOR = new Creator<Gb28181ChannelInfo>() {
        @Override
        public Gb28181ChannelInfo createFromParcel(Parcel in) {
            return new Gb28181ChannelInfo(in);
        }

        @Override
        public Gb28181ChannelInfo[] newArray(int size) {
            return new Gb28181ChannelInfo[size];
        }
    };

    @SerializedName("channel_type")
    private String channelType;

    @SerializedName("channel_status")
    private int channelStatus;

    @SerializedName("full_time_status")
    private int fullTimeStatus;

    @SerializedName("manage_status")
    private int manageStatus;

    public Gb28181ChannelInfo(Parcel in) {
        super(in);
        channelType = in.readString();
        channelStatus = in.readInt();
        fullTimeStatus = in.readInt();
        manageStatus = in.readInt();
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public String getChannelType() {
        return channelType;
    }

    public int getFullTimeStatus() {
        return fullTimeStatus;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    /**
     * Setting channelStatus also copies it into the inherited channelState, so base getters see
     * the same value. Gson writes fields directly without calling setters, so after JSON parsing
     * the two fields hold whatever channel_status and channel_state contained.
     */
    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
        this.channelState = channelStatus;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setFullTimeStatus(int fullTimeStatus) {
        this.fullTimeStatus = fullTimeStatus;
    }

    public void setManageStatus(int manageStatus) {
        this.manageStatus = manageStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(channelType);
        dest.writeInt(channelStatus);
        dest.writeInt(fullTimeStatus);
        dest.writeInt(manageStatus);
    }
}
