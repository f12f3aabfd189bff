package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.holosens.utils.DateUtil;

@Entity
public class LocalAlarmType {
    /**
     * The constructor leaves this at 0, and the insert turns 0 into NULL so SQLite assigns the
     * next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int mId;

    @ColumnInfo(name = "device_channel_id")
    private String mDeviceChannelId;

    @ColumnInfo(name = "alarm_time")
    private String mAlarmTime;

    @ColumnInfo(name = "alarm_type")
    private String mAlarmType;

    @ColumnInfo(name = "alarm_date")
    private String mAlarmDate;

    public LocalAlarmType(String deviceChannelId, String alarmTime, String alarmType, String alarmDate) {
        mDeviceChannelId = deviceChannelId;
        mAlarmTime = alarmTime;
        mAlarmType = alarmType;
        mAlarmDate = alarmDate;
    }

    public String getDeviceChannelId() {
        return mDeviceChannelId;
    }

    public String getAlarmTime() {
        return mAlarmTime;
    }

    /**
     * Parses the stored time with the pattern yyyy-MM-dd'T'HH:mm:ssZZZZZ through
     * DateUtil.string2Millis and returns that result unchanged.
     */
    public long getAlarmTimeInSeconds() {
        return DateUtil.string2Millis(mAlarmTime, "yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    }

    /**
     * Keeps the part after 'T' and cuts it at '+': 'T08:15:30+08:00' gives '08:15:30'. Only a '+'
     * offset is cut; a time without 'T' throws.
     */
    public String getTimeOnly() {
        return mAlarmTime.split("T")[1].split("\\+")[0];
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public String getAlarmDate() {
        return mAlarmDate;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setDeviceChannelId(String deviceChannelId) {
        mDeviceChannelId = deviceChannelId;
    }

    public void setAlarmTime(String alarmTime) {
        mAlarmTime = alarmTime;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    public void setAlarmDate(String alarmDate) {
        mAlarmDate = alarmDate;
    }
}
