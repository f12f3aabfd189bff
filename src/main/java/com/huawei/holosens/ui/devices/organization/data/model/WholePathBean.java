/*
 * Holds two strings, a whole path and its org-id counterpart, filled by Gson from all_path and
 * all_path_org_id and passed between Android components as a Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor, which reads the strings in the same order writeToParcel
 * writes them.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WholePathBean implements Parcelable {
    public static final Creator<WholePathBean> CREATOR = new Creator<WholePathBean>() {
        @Override
        public WholePathBean createFromParcel(Parcel parcel) {
            return new WholePathBean(parcel);
        }

        @Override
        public WholePathBean[] newArray(int size) {
            return new WholePathBean[size];
        }
    };

    @SerializedName("all_path")
    private String allPath;

    @SerializedName("all_path_org_id")
    private String allPathOrgId;

    /**
     * Reads allPath, then allPathOrgId; changing the order here or in writeToParcel alone would
     * put each value into the other field.
     */
    public WholePathBean(Parcel parcel) {
        allPath = parcel.readString();
        allPathOrgId = parcel.readString();
    }

    public String getAllPath() {
        return allPath;
    }

    public String getAllPathOrgId() {
        return allPathOrgId;
    }

    public void setAllPath(String allPath) {
        this.allPath = allPath;
    }

    public void setAllPathOrgId(String allPathOrgId) {
        this.allPathOrgId = allPathOrgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.allPath);
        parcel.writeString(this.allPathOrgId);
    }
}
