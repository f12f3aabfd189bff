/*
 * Holds one detection region that Gson reads from and writes to JSON: its index, an enable flag, a
 * name, a declared point count and the list of vertex points. The point count is its own field,
 * and nothing here keeps it equal to the size of the point list. toEnable sets the flag and
 * returns the same object, so the call can be chained.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 区域
 */
public class Area {
    /**
     * 区域下标
     */
    @SerializedName("index")
    private int mIndex;

    /**
     * 是否启用
     * 0-否
     * 1-是
     */
    @SerializedName("enable")
    private int mEnable;

    /**
     * 区域名字
     */
    @SerializedName("areaName")
    private String mAreaName;

    /**
     * 区域点的个数
     */
    @SerializedName("pointNum")
    private int mPointNum;

    /**
     * 区域内的点
     */
    @SerializedName("point")
    private List<Point> mPoints;

    /**
     * 基准点细节信息
     */
    @SerializedName("location")
    private transient Location mLocation;

    public String getAreaName() {
        return mAreaName;
    }

    public int getEnable() {
        return mEnable;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Location is transient, so Gson with default settings skips it both when parsing and when
     * writing; this returns null unless setLocation was called.
     */
    public Location getLocation() {
        return mLocation;
    }

    public int getPointNum() {
        return mPointNum;
    }

    public List<Point> getPoints() {
        return mPoints;
    }

    public void setAreaName(String areaName) {
        mAreaName = areaName;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setPointNum(int pointNum) {
        mPointNum = pointNum;
    }

    public void setPoints(List<Point> points) {
        mPoints = points;
    }

    /**
     * 将区域设置为启用
     *
     * @return 实例本身
     */
    public Area toEnable() {
        // Writes 1, the "yes" value of the enable field, and returns this rather than a copy, so a
        // chained call acts on the same instance.
        mEnable = 1;
        return this;
    }
}
