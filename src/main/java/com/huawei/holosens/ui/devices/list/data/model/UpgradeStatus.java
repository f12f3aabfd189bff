/*
 * Models an upgrade status report: an overall status string, a per-file status list and two
 * progress values. Status strings are checked against the five constants through the static
 * helpers, which treat starting, downloading and upgrading together as in progress. Each list
 * entry is a Status, which Gson fills from JSON. Status also implements Parcelable, so entries can
 * be written to and rebuilt from an Android Parcel; the outer UpgradeStatus is not Parcelable.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 升级状态信息
 */
public class UpgradeStatus {

    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String STARTING = "starting";
    public static final String DOWNLOADING = "downloading";
    public static final String UPGRADING = "upgrading";

    @SerializedName("overall_upgrade_status")
    private String overallUpgradeStatus;
    @SerializedName("status_list")
    private ArrayList<Status> statusList;

    /**
     * 当前进度和下一阶段的目标进度（百分比）
     */
    private double progress;
    @SerializedName("next_progress")
    private double nextProgress;

    public double getProgress() {
        return progress;
    }

    public double getNextProgress() {
        return nextProgress;
    }

    /**
     * Each helper calls equals on a constant, not on the argument, so a null status yields false
     * instead of throwing. A status outside the five constants fails all three checks.
     */
    public static boolean isFailure(String status) {
        return FAILURE.equals(status);
    }

    public static boolean isSuccess(String status) {
        return SUCCESS.equals(status);
    }

    public static boolean isUpgrading(String status) {
        return STARTING.equals(status) || DOWNLOADING.equals(status) || UPGRADING.equals(status);
    }

    public String getOverallUpgradeStatus() {
        return overallUpgradeStatus;
    }

    public ArrayList<Status> getStatusList() {
        return statusList;
    }

    public void setOverallUpgradeStatus(String overallUpgradeStatus) {
        this.overallUpgradeStatus = overallUpgradeStatus;
    }

    public void setStatusList(ArrayList<Status> statusList) {
        this.statusList = statusList;
    }

    /**
     * A null statusList prints as an empty value rather than null. The embedded newlines spread
     * the dump over several lines.
     */
    @NotNull
    @Override
    public String toString() {
        return "UpgradeStatus{" +
                "\noverallUpgradeStatus='" + overallUpgradeStatus + '\'' +
                ", \nstatusList=" + (statusList == null ? "" : statusList.toString()) +
                '}';
    }

    public static class Status implements Parcelable {

        /**
         * Android needs this static CREATOR to rebuild Status objects from a Parcel. newArray only
         * allocates an empty array of the given size.
         */
        public static final Creator<Status> CREATOR = new Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel source) {
                return new Status(source);
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        @SerializedName("file_type")
        private int fileType;
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("package_name")
        private String packageName;
        private String status;

        /**
         * Gives Gson and callers a no-argument way to create a Status, next to the Parcel
         * constructor below.
         */
        public Status() {
        }

        public String getFileName() {
            return fileName;
        }

        public int getFileType() {
            return fileType;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getStatus() {
            return status;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "\nStatus{" +
                    "\nfileType=" + fileType +
                    ", \nfileName='" + fileName + '\'' +
                    ", \npackageName='" + packageName + '\'' +
                    ", \nstatus='" + status + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fileType, fileName, packageName and status in that order. Status(Parcel) reads
         * them back in the same order, so adding or moving a field means changing both methods
         * together, or the values shift into the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.fileType);
            dest.writeString(this.fileName);
            dest.writeString(this.packageName);
            dest.writeString(this.status);
        }

        public Status(Parcel parcel) {
            this.fileType = parcel.readInt();
            this.fileName = parcel.readString();
            this.packageName = parcel.readString();
            this.status = parcel.readString();
        }
    }
}
