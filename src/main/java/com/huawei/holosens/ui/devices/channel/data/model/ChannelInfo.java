/*
 * Base channel record that Gson fills from a channel's JSON fields and that Android can pass
 * between components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Subclasses call super first and then append their own fields, so a
 * field added here must be written and read at the same position in both methods.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 通道信息
 */
public class ChannelInfo implements Parcelable {
    /**
     * This builds a base ChannelInfo; each subclass declares its own CREATOR so that unparceling
     * yields the subclass.
     */
    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_name")
    public String channelName;

    @SerializedName("channel_ability")
    public String[] channelAbility;
    @SerializedName("manufacture")
    public String manufacture;
    /**
     * channelState is an int here, unlike the string state compared on database channels;
     * HoloChannelInfo reads 0 as offline and 1 as online.
     */
    @SerializedName("channel_state")
    public int channelState;

    public ChannelInfo(Parcel in) {
        channelId = in.readString();
        channelName = in.readString();
        // createStringArray pairs with writeStringArray and gives back null when a null array was
        // written.
        channelAbility = in.createStringArray();
        manufacture = in.readString();
        channelState = in.readInt();
    }

    public String[] getChannelAbility() {
        return channelAbility;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelState() {
        return channelState;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setChannelAbility(String[] channelAbility) {
        this.channelAbility = channelAbility;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeStringArray(channelAbility);
        dest.writeString(manufacture);
        dest.writeInt(channelState);
    }
}
