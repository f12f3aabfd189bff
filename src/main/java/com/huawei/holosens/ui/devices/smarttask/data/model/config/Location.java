/*
 * Holds reference-point details: two zoom ratios, x and y angles, a position number and a video
 * rotation, each mapped to a JSON key for Gson. Area and LineParams.Line keep it in transient
 * fields, so under Gson's defaults it travels with them only in memory. Unset doubles and ints
 * stay 0.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import com.google.gson.annotations.SerializedName;

/**
 * 基准点
 */
public class Location {
    /**
     * 缩放倍数
     */
    @SerializedName("zoomRatio")
    private double mZoomRatio;

    /**
     * x 角度
     */
    @SerializedName("xDegree")
    private double mXDegree;

    /**
     * y 角度
     */
    @SerializedName("yDegree")
    private double mYDegree;

    /**
     * 变倍比率
     */
    @SerializedName("dZoomRatio")
    private double mDZoomRatio;

    /**
     * 捕捉位置
     */
    @SerializedName("pos")
    private int mPos;

    /**
     * Integer rotation stored as given; no range or unit is enforced here.
     */
    @SerializedName("videoRotation")
    private int mVideoRotation;

    public double getDZoomRatio() {
        return mDZoomRatio;
    }

    public int getPos() {
        return mPos;
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public double getXDegree() {
        return mXDegree;
    }

    public double getYDegree() {
        return mYDegree;
    }

    public double getZoomRatio() {
        return mZoomRatio;
    }

    public void setDZoomRatio(double DZoomRatio) {
        mDZoomRatio = DZoomRatio;
    }

    public void setPos(int pos) {
        mPos = pos;
    }

    public void setVideoRotation(int videoRotation) {
        mVideoRotation = videoRotation;
    }

    public void setXDegree(double XDegree) {
        mXDegree = XDegree;
    }

    public void setYDegree(double YDegree) {
        mYDegree = YDegree;
    }

    public void setZoomRatio(double zoomRatio) {
        mZoomRatio = zoomRatio;
    }
}
