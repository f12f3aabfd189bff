/*
 * Holds one privacy protocol record, whose fields map to snake_case JSON keys through
 * SerializedName, and lets it travel between Android components as a Parcelable. Besides plain
 * accessors, it derives the date part of the add time and a published flag from the release
 * status.
 */
package com.huawei.holosens.ui.login.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrivacyBean implements Parcelable {
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("app_type")
    private int appType;
    @SerializedName("protocol_id")
    private int protocolId;
    @SerializedName("release_status")
    private int releaseStatus;
    private String url;
    @SerializedName("url_type")
    private int urlType;
    @SerializedName("version_value")
    private int versionValue;

    public int getAppType() {
        return appType;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public int getReleaseStatus() {
        return releaseStatus;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getVersionValue() {
        return versionValue;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public void setReleaseStatus(int releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public void setVersionValue(int versionValue) {
        this.versionValue = versionValue;
    }

    public String getAddTime() {
        return addTime;
    }

    /**
     * The date part of addTime ("2024-03-01 10:00:00" gives "2024-03-01"); empty when unknown.
     */
    public String getAddDate() {
        if (addTime == null) {
            return "";
        }
        // A space is used only when it sits past index 0; otherwise the first 'T' is used, so a
        // value with 'T' between date and time also yields just its date.
        int end = addTime.indexOf(' ') > 0 ? addTime.indexOf(' ') : addTime.indexOf('T');
        // When neither separator sits past index 0, the whole string comes back unchanged, and an
        // empty string stays empty.
        return end > 0 ? addTime.substring(0, end) : addTime;
    }

    /**
     * release_status 1 is a published protocol.
     */
    public boolean isReleased() {
        return releaseStatus == 1;
    }

    public PrivacyBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both, or values land in the wrong fields.
     */
    protected PrivacyBean(Parcel in) {
        addTime = in.readString();
        appType = in.readInt();
        protocolId = in.readInt();
        releaseStatus = in.readInt();
        url = in.readString();
        urlType = in.readInt();
        versionValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addTime);
        dest.writeInt(appType);
        dest.writeInt(protocolId);
        dest.writeInt(releaseStatus);
        dest.writeString(url);
        dest.writeInt(urlType);
        dest.writeInt(versionValue);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PrivacyBean> CREATOR = new Creator<PrivacyBean>() {
        @Override
        public PrivacyBean createFromParcel(Parcel in) {
            return new PrivacyBean(in);
        }

        @Override
        public PrivacyBean[] newArray(int size) {
            return new PrivacyBean[size];
        }
    };
}
