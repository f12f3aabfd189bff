/*
 * Holds one alarm voice or light setting for a device channel and carries it between Android
 * components as a Parcelable. The parcel form writes alarmSwitch, fileNameOrFrequency,
 * countOrTime, deviceId, channelId and lightType in that fixed order, and the Parcel constructor
 * reads them back in the same order. Setters allow every field to change after construction.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alarm config Entity
 */
public class AlarmConfig implements Parcelable {
    private String alarmSwitch;
    private String fileNameOrFrequency;
    private int countOrTime;
    private String deviceId;
    private int channelId;

    public String getAlarmSwitch() {
        return alarmSwitch;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getCountOrTime() {
        return countOrTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFileNameOrFrequency() {
        return fileNameOrFrequency;
    }

    public void setAlarmSwitch(String alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCountOrTime(int countOrTime) {
        this.countOrTime = countOrTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFileNameOrFrequency(String fileNameOrFrequency) {
        this.fileNameOrFrequency = fileNameOrFrequency;
    }

    /**
     * Set only by the six-argument constructor or setLightType; the five-argument constructor
     * leaves it null.
     */
    private String lightType;

    /**
     * Note the argument order: fileNameOrFrequency comes before alarmSwitch, while the parcel
     * order starts with alarmSwitch.
     */
    public AlarmConfig(String fileNameOrFrequency, String alarmSwitch, int countOrTime, String deviceId, int channelId) {
        this.alarmSwitch = alarmSwitch;
        this.fileNameOrFrequency = fileNameOrFrequency;
        this.countOrTime = countOrTime;
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public AlarmConfig(String fileNameOrFrequency, String alarmSwitch, int countOrTime, String deviceId, int channelId, String lightType) {
        this.alarmSwitch = alarmSwitch;
        this.fileNameOrFrequency = fileNameOrFrequency;
        this.countOrTime = countOrTime;
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.lightType = lightType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other would shift every later field, and lightType may come back null.
     */
    public AlarmConfig(Parcel in) {
        alarmSwitch = in.readString();
        fileNameOrFrequency = in.readString();
        countOrTime = in.readInt();
        deviceId = in.readString();
        channelId = in.readInt();
        lightType = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and typed arrays from a parcel; Parcelable
     * requires the field to be public, static and final.
     */
    public static final Creator<AlarmConfig> CREATOR = new Creator<AlarmConfig>() {
        @Override
        public AlarmConfig createFromParcel(Parcel in) {
            return new AlarmConfig(in);
        }

        @Override
        public AlarmConfig[] newArray(int size) {
            return new AlarmConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Parcel.writeString
        // accepts null, so unset strings survive as null.
        dest.writeString(alarmSwitch);
        dest.writeString(fileNameOrFrequency);
        dest.writeInt(countOrTime);
        dest.writeString(deviceId);
        dest.writeInt(channelId);
        dest.writeString(lightType);
    }

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    /**
     * The device's alarm parameters this setting was read with; kept in memory only.
     */
    private transient AlarmParamListBean alarmParamListBean;

    /**
     * writeToParcel never writes this field, so an instance rebuilt from a parcel returns null
     * here until setAlarmParamListBean is called again.
     */
    public AlarmParamListBean getAlarmParamListBean() {
        return alarmParamListBean;
    }

    public void setAlarmParamListBean(AlarmParamListBean alarmParamListBean) {
        this.alarmParamListBean = alarmParamListBean;
    }
}
