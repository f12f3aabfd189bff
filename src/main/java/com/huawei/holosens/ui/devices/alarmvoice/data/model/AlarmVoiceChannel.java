/*
 * Describes one target channel that an alarm voice file is shared to: the target device and
 * channel, a display name and thumbnail, the source device and channel the file comes from, and an
 * upload status with an optional failure reason. parse builds one from a Channel. writeToParcel
 * and the Parcel constructor carry all nine fields in the same order, and the three int constants
 * name the status values.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * AlarmVoiceChannel
 */
public class AlarmVoiceChannel implements Parcelable {
    /**
     * failed upload status
     */
    public static final int FAILED = 0;

    /**
     * success upload status
     */
    public static final int SUCCESS = 1;

    /**
     * uploading upload status
     */
    public static final int UPLOADING = 2;

    @SerializedName(value = "file_name")
    private String fileName;
    @SerializedName(value = "device_id")
    private String deviceId;
    @SerializedName(value = "channel_id")
    private String channelId;
    @SerializedName(value = "thumbnail_url")
    private String thumbnailUrl;
    @SerializedName(value = "channel_name")
    private String channelName;
    @SerializedName(value = "src_device_id")
    private String srcDeviceId;
    @SerializedName(value = "src_channel_id")
    private String srcChannelId;
    /**
     * Objects built by the field constructor or by parse start as UPLOADING (2) until
     * setUploadStatus changes it; the Parcel constructor replaces it with the value that was
     * written.
     */
    @SerializedName(value = "upload_status")
    private int uploadStatus = UPLOADING;
    @SerializedName(value = "failed_reason")
    private String failedReason;

    /**
     * Takes the target device and channel first and the source device and channel after the
     * display fields; failedReason is left null.
     */
    public AlarmVoiceChannel(String deviceId, String channelId, String channelName, String thumbnailUrl, String srcDeviceId,
            String srcChannelId, String fileName) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.thumbnailUrl = thumbnailUrl;
        this.srcDeviceId = srcDeviceId;
        this.srcChannelId = srcChannelId;
        this.fileName = fileName;
    }

    /**
     * 音频生成的通道信息解析
     *
     * @param device 设备
     * @return 解析后的通道信息
     */
    public static AlarmVoiceChannel parse(Channel device, String deviceId, String channelId, String fileName) {
        // The Channel supplies the target side, with its parent device id becoming deviceId and
        // its own channel id becoming channelId, while the deviceId and channelId arguments become
        // srcDeviceId and srcChannelId; for example, a Channel with parent D2 and channel C5
        // passed with D1 and C1 yields deviceId D2, channelId C5, srcDeviceId D1 and srcChannelId
        // C1.
        return new AlarmVoiceChannel(device.getParentDeviceId(), device.getChannelId(), device.getChannelName(),
                device.getThumbnailUrl(), deviceId, channelId, fileName);
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSrcChannelId() {
        return srcChannelId;
    }

    public String getSrcDeviceId() {
        return srcDeviceId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSrcChannelId(String srcChannelId) {
        this.srcChannelId = srcChannelId;
    }

    public void setSrcDeviceId(String srcDeviceId) {
        this.srcDeviceId = srcDeviceId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine values go out in a fixed order, with uploadStatus the only int; the Parcel
        // constructor reads them in exactly this sequence, so both must change together.
        dest.writeString(fileName);
        dest.writeString(deviceId);
        dest.writeString(channelId);
        dest.writeString(thumbnailUrl);
        dest.writeString(channelName);
        dest.writeString(srcDeviceId);
        dest.writeString(srcChannelId);
        dest.writeInt(uploadStatus);
        dest.writeString(failedReason);
    }

    /**
     * AlarmVoiceBean uses this creator when it reads its shareChannels list back with
     * createTypedArrayList.
     */
    public static final Creator<AlarmVoiceChannel> CREATOR = new Creator<AlarmVoiceChannel>() {
        @Override
        public AlarmVoiceChannel createFromParcel(Parcel in) {
            return new AlarmVoiceChannel(in);
        }

        @Override
        public AlarmVoiceChannel[] newArray(int size) {
            return new AlarmVoiceChannel[size];
        }
    };

    /**
     * A null string written for any field, such as failedReason before any failure, reads back as
     * null here.
     */
    public AlarmVoiceChannel(Parcel in) {
        fileName = in.readString();
        deviceId = in.readString();
        channelId = in.readString();
        thumbnailUrl = in.readString();
        channelName = in.readString();
        srcDeviceId = in.readString();
        srcChannelId = in.readString();
        uploadStatus = in.readInt();
        failedReason = in.readString();
    }
}
