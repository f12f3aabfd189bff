/*
 * One recording time section that Gson reads from JSON and Android Parcelable carries between
 * components. The constructor that reads a Parcel and writeToParcel must handle the fields in the
 * same order, day first, then start time, then end time. CREATOR builds instances and arrays when
 * the section is unparcelled.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 录像计划的一个时间段：星期几（1-7）和起止时间（HH:mm:ss）
 */
public class TimeSection implements Parcelable {
    /**
     * Android looks up this static CREATOR by name to rebuild sections, so it must stay public
     * static final.
     */
    public static final Creator<TimeSection> CREATOR = new Creator<TimeSection>() {
        @Override
        public TimeSection createFromParcel(Parcel source) {
            return new TimeSection(source);
        }

        @Override
        public TimeSection[] newArray(int size) {
            // The array comes back with null slots, which the Parcel framework fills.
            return new TimeSection[size];
        }
    };

    @SerializedName("day_of_week")
    private int dayOfWeek;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * All fields are left at their defaults, 0 and null, until setters or Gson fill them.
     */
    public TimeSection() {
    }

    /**
     * This reads back in the order writeToParcel writes, an int then two strings, and changing one
     * order without the other mixes up the fields.
     */
    protected TimeSection(Parcel in) {
        dayOfWeek = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, for example day 2 with 08:00:00 to
        // 12:00:00 goes out as 2, "08:00:00", "12:00:00".
        dest.writeInt(dayOfWeek);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }
}
