/*
 * Parcelable pair of a playback speed code and a checked flag, with a factory for the default
 * five-entry list. The code is fixed at construction while checked can change, and the parcel form
 * writes and reads the two fields in the same order.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One playback speed code (-2 quarter ... 0 normal ... 2 four times) and whether it is chosen.
 */
public class PlaySpeed implements Parcelable {
    private final int speed;
    private boolean checked;

    public PlaySpeed(int speed, boolean checked) {
        this.speed = speed;
        this.checked = checked;
    }

    /**
     * All five speeds, normal speed chosen.
     */
    public static ArrayList<PlaySpeed> getInitSpeeds() {
        ArrayList<PlaySpeed> speeds = new ArrayList<>();
        // Builds codes -2, -1, 0, 1, 2 in ascending order, so the list index is the code plus 2;
        // only code 0 starts checked.
        for (int speed = -2; speed <= 2; speed++) {
            speeds.add(new PlaySpeed(speed, speed == 0));
        }
        return speeds;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Nothing here unchecks the other entries, so keeping a single checked speed is up to the
     * caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speed);
        // The boolean travels as one byte, 1 or 0, after the int; createFromParcel must read them
        // in this same order.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Creator<PlaySpeed> CREATOR = new Creator<PlaySpeed>() {
        @Override
        public PlaySpeed createFromParcel(Parcel in) {
            // Any nonzero byte reads back as checked.
            return new PlaySpeed(in.readInt(), in.readByte() != 0);
        }

        @Override
        public PlaySpeed[] newArray(int size) {
            return new PlaySpeed[size];
        }
    };
}
