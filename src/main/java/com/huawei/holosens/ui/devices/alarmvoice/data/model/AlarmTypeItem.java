/*
 * Represents one alarm type option in a selectable list: a type key, a checked flag, a display
 * name and an image resource. It travels in a Parcel with its fields written and read in the same
 * order. equals and hashCode cover all four fields, so two items that differ only in their checked
 * state are not equal.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 报警类型选项
 */
public class AlarmTypeItem implements Parcelable {
    private String mAlarmType;
    private boolean isChecked;
    private String name;
    private int imgRes;


    public AlarmTypeItem(Parcel in) {
        mAlarmType = in.readString();
        // The boolean travels as one byte, and any nonzero value reads back as true, which matches
        // the 1 or 0 that writeToParcel writes.
        isChecked = in.readByte() != 0;
        name = in.readString();
        imgRes = in.readInt();
    }

    public static final Creator<AlarmTypeItem> CREATOR = new Creator<AlarmTypeItem>() {
        @Override
        public AlarmTypeItem createFromParcel(Parcel in) {
            return new AlarmTypeItem(in);
        }

        @Override
        public AlarmTypeItem[] newArray(int size) {
            return new AlarmTypeItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmTypeItem that = (AlarmTypeItem) o;
        // This item's mAlarmType and name are dereferenced directly, so both must be non-null
        // before equals is called; the other item's fields may be null.
        return isChecked == that.isChecked && imgRes == that.imgRes && mAlarmType.equals(that.mAlarmType) && name.equals(that.name);
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. Toggling isChecked changes the hash,
        // so an item stored in a HashSet or used as a HashMap key must not be toggled while it is
        // stored there.
        return Objects.hash(mAlarmType, isChecked, name, imgRes);
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAlarmType);
        // The byte written here must be read back at the same position by the Parcel constructor,
        // between mAlarmType and name.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(name);
        dest.writeInt(imgRes);
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AlarmTypeItem(String alarmType, boolean isChecked, String name, int imgRes) {
        this.mAlarmType = alarmType;
        this.isChecked = isChecked;
        this.name = name;
        this.imgRes = imgRes;
    }
}
