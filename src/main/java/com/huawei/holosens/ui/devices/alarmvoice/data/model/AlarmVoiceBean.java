/*
 * Models one alarm voice file with the channels it is shared to and its upload counters, mapped
 * from JSON through @SerializedName and able to be written to and rebuilt from an Android Parcel.
 * The list constructor turns each Channel into an AlarmVoiceChannel stamped with this file's name
 * and source device and channel. writeToParcel and the Parcel constructor must keep the same field
 * order, and identity rests on the file name alone.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * AlarmVoiceBean
 */
public class AlarmVoiceBean implements Parcelable {
    @SerializedName(value = "file_name")
    private String fileName;
    @SerializedName(value = "file_type")
    private String fileType;
    @SerializedName(value = "file_size")
    private String fileSize;
    @SerializedName(value = "is_fixed")
    private boolean isFixed;
    @SerializedName(value = "file_data")
    private String fileData;
    @SerializedName(value = "share_channels")
    private ArrayList<AlarmVoiceChannel> shareChannels;
    @SerializedName(value = "uploading_num")
    private int uploadingNum;
    @SerializedName(value = "failed_num")
    private int failedNum;
    @SerializedName(value = "device_id")
    private String deviceId;
    @SerializedName(value = "channel_id")
    private String channelId;

    private boolean isPlaying;

    private boolean isChecked;
    private String filePath;

    /**
     * Builds one AlarmVoiceChannel per entry of devices, in list order, each taking deviceId and
     * channelId as its source ids; for example, two channels give a two-element shareChannels
     * whose entries both have srcDeviceId equal to deviceId. An empty list leaves shareChannels
     * empty rather than null, and devices must not be null because size() is called on it.
     */
    public AlarmVoiceBean(List<Channel> devices, int uploadingNum, int failedNum, String fileName, String deviceId,
            String channelId) {
        this.fileName = fileName;
        shareChannels = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            shareChannels.add(AlarmVoiceChannel.parse(devices.get(i), deviceId, channelId, fileName));
        }
        this.uploadingNum = uploadingNum;
        this.failedNum = failedNum;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    /**
     * Only the file name is set, so shareChannels stays null, both counters stay 0 and all flags
     * stay false; callers of getShareChannels must allow for null on beans built this way.
     */
    public AlarmVoiceBean(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlarmVoiceBean that = (AlarmVoiceBean) o;
        // Equality uses fileName only, matching hashCode, so two beans for the same file compare
        // equal even when their channels, counts or flags differ, and collection lookups such as
        // contains or remove match on file name alone.
        return Objects.equals(fileName, that.fileName);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFailedNum() {
        return failedNum;
    }

    public String getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public ArrayList<AlarmVoiceChannel> getShareChannels() {
        return shareChannels;
    }

    public int getUploadingNum() {
        return uploadingNum;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setShareChannels(ArrayList<AlarmVoiceChannel> shareChannels) {
        this.shareChannels = shareChannels;
    }

    public void setUploadingNum(int uploadingNum) {
        this.uploadingNum = uploadingNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one;
        // adding, removing or reordering a field here without the same change there shifts every
        // later read.
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeString(fileSize);
        // Booleans go out as one byte, 1 for true and 0 for false, and are read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (isFixed ? 1 : 0));
        dest.writeString(fileData);
        dest.writeString(filePath);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // writeTypedList pairs with createTypedArrayList and AlarmVoiceChannel.CREATOR on the read
        // side, and each channel is written through its own writeToParcel.
        dest.writeTypedList(shareChannels);
        dest.writeInt(uploadingNum);
        dest.writeInt(failedNum);
        dest.writeString(deviceId);
        dest.writeString(channelId);
    }

    public static final Creator<AlarmVoiceBean> CREATOR = new Creator<AlarmVoiceBean>() {
        @Override
        public AlarmVoiceBean createFromParcel(Parcel in) {
            return new AlarmVoiceBean(in);
        }

        @Override
        public AlarmVoiceBean[] newArray(int size) {
            return new AlarmVoiceBean[size];
        }
    };

    public AlarmVoiceBean(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
        fileSize = in.readString();
        isFixed = in.readByte() != 0;
        fileData = in.readString();
        filePath = in.readString();
        isPlaying = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        shareChannels = in.createTypedArrayList(AlarmVoiceChannel.CREATOR);
        uploadingNum = in.readInt();
        failedNum = in.readInt();
        deviceId = in.readString();
        channelId = in.readString();
    }
}
