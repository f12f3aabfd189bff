/*
 * Carries one project transfer message, filled by Gson from its JSON fields or rebuilt from a
 * Parcel so it can pass between Android components. writeToParcel and the Parcel constructor keep
 * the same field order: five strings, then the device count.
 */
package com.huawei.holosens.ui.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 项目转让数据
 */
public class ProjectTransferMsgContent implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray only allocates the array
     * and leaves every slot null.
     */
    public static final Creator<ProjectTransferMsgContent> CREATOR = new Creator<ProjectTransferMsgContent>() {
        @Override
        public ProjectTransferMsgContent createFromParcel(Parcel parcel) {
            return new ProjectTransferMsgContent(parcel);
        }

        @Override
        public ProjectTransferMsgContent[] newArray(int size) {
            return new ProjectTransferMsgContent[size];
        }
    };
    @SerializedName("transfer_type")
    public String transferType;
    @SerializedName("project_name")
    public String projectName;
    @SerializedName("project_id")
    public String projectId;
    @SerializedName("time")
    public String time;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("device_count")
    public int deviceCount;

    /**
     * Reads fields in the exact order writeToParcel writes them. Adding a field means changing
     * both methods together, or every later field is read from the wrong position.
     */
    public ProjectTransferMsgContent(Parcel parcel) {
        transferType = parcel.readString();
        projectName = parcel.readString();
        projectId = parcel.readString();
        time = parcel.readString();
        nickname = parcel.readString();
        deviceCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeString(transferType);
        parcel.writeString(projectName);
        parcel.writeString(projectId);
        parcel.writeString(time);
        parcel.writeString(nickname);
        parcel.writeInt(deviceCount);
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTime() {
        return time;
    }

    /**
     * Exact, case-sensitive match on transferType; a null or any other value gives false.
     */
    public boolean isRecallTransfer() {
        return "recall_transfer".equals(transferType);
    }
}
