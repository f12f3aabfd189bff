/*
 * Describes one device stream: its type, its definition string and a resolution name, mapped from
 * JSON keys through Gson annotations. The description and level of a definition are both obtained
 * by handing the definition string to VideoDefinitionDesc. Only the definition crosses a Parcel,
 * so a rebuilt object has streamType 0 and a null resolution.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.common.VideoDefinitionDesc;

public class StreamInfoBean extends StreamAbility implements Parcelable {
    @SerializedName("stream_type")
    private int streamType;

    @SerializedName("definition")
    private String definition;

    /**
     * 分辨率名称.
     */
    @SerializedName("resolution")
    private String resolution;

    public StreamInfoBean(int streamType, String definition) {
        this.streamType = streamType;
        this.definition = definition;
    }

    public StreamInfoBean(Parcel in) {
        // Reads the single string that writeToParcel writes, and the other fields keep their
        // defaults.
        this.definition = in.readString();
    }

    public String getDefinition() {
        return definition;
    }

    public String getDefinitionDesc() {
        // This method and getDefinitionLevel depend only on the definition field, so setDefinition
        // changes what both return.
        return VideoDefinitionDesc.INSTANCE.getDefinitionDesc(definition);
    }

    public int getDefinitionLevel() {
        return VideoDefinitionDesc.INSTANCE.getDefinitionLevel(definition);
    }

    public String getResolution() {
        return resolution;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setDefinition(final String definition) {
        this.definition = definition;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public static final Creator<StreamInfoBean> CREATOR = new Creator<StreamInfoBean>() {
        @Override
        public StreamInfoBean createFromParcel(Parcel source) {
            return new StreamInfoBean(source);
        }

        @Override
        public StreamInfoBean[] newArray(int size) {
            return new StreamInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.definition);
    }
}
