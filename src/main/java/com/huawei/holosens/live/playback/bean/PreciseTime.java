/*
 * Holds a playback position as six integer fields and turns it into JSON for precise-playback
 * requests.
 */
package com.huawei.holosens.live.playback.bean;

import com.google.gson.Gson;

/**
 * A playback position for a precise-playback request; {@link #toString()} is the JSON sent to the
 * device, e.g. {"posYear":2024,"posMonth":5,"posDay":1,"posHour":8,"posMin":30,"posSec":0}.
 */
public class PreciseTime {
    /**
     * Fields are plain ints, so any field never set is serialized as 0 rather than left out.
     */
    private int posYear;
    private int posMonth;
    private int posDay;
    private int posHour;
    private int posMin;
    private int posSec;

    public int getPosYear() {
        return posYear;
    }

    public void setPosYear(int posYear) {
        this.posYear = posYear;
    }

    public int getPosMonth() {
        return posMonth;
    }

    public void setPosMonth(int posMonth) {
        this.posMonth = posMonth;
    }

    public int getPosDay() {
        return posDay;
    }

    public void setPosDay(int posDay) {
        this.posDay = posDay;
    }

    public int getPosHour() {
        return posHour;
    }

    public void setPosHour(int posHour) {
        this.posHour = posHour;
    }

    public int getPosMin() {
        return posMin;
    }

    public void setPosMin(int posMin) {
        this.posMin = posMin;
    }

    public int getPosSec() {
        return posSec;
    }

    public void setPosSec(int posSec) {
        this.posSec = posSec;
    }

    @Override
    public String toString() {
        // Gson writes each field under its own name, so renaming a field changes the key sent to
        // the device. A new Gson instance is made on every call.
        return new Gson().toJson(this);
    }
}
