/*
 * Serializable data holder for one alarm region, made of an index, an enable flag, a name, outline
 * points and a detection direction. Only the direction field is renamed for Gson, as "detect_dir";
 * the other fields map by their own names. The no-argument constructor leaves every field at its
 * default, and the five-argument one sets all of them.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AlarmRegion implements Serializable {
    private int index;
    private boolean enable;
    private String name;
    private List<Point> points;
    @SerializedName("detect_dir")
    private int mDetectDir;

    public AlarmRegion() {
    }

    public int getDetectDir() {
        return mDetectDir;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<Point> getPoints() {
        return points;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDetectDir(int mDetectDir) {
        this.mDetectDir = mDetectDir;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    /**
     * Keeps the given points list itself rather than a copy, so later changes to that list show
     * through getPoints.
     */
    public AlarmRegion(int index, boolean enable, String name, List<Point> points, int detectDir) {
        this.index = index;
        this.enable = enable;
        this.name = name;
        this.points = points;
        mDetectDir = detectDir;
    }
}
