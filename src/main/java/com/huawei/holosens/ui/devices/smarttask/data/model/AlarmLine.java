/*
 * Gson-mapped alarm line that holds a list of points from "points" and a direction mode from
 * "dir_mode".
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmLine {
    @SerializedName("points")
    private List<Point> mPoints;
    @SerializedName("dir_mode")
    private int mDirMode;

    public int getDirMode() {
        return mDirMode;
    }

    public List<Point> getPoints() {
        return mPoints;
    }

    /**
     * 是否为反向
     *
     * @return true：为反向过线；false：为正向过线
     */
    public boolean isReversed() {
        // Only a dir_mode of 1 counts as reversed; 0 or any other value reads as forward.
        return mDirMode == 1;
    }

    public void setDirMode(int mDirMode) {
        this.mDirMode = mDirMode;
    }

    public void setPoints(List<Point> mPoints) {
        this.mPoints = mPoints;
    }
}
