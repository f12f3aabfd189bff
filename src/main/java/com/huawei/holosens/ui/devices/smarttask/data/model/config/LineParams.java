/*
 * Describes the detection lines of a task as a line count plus a list of Line entries, each with
 * index, enable flag, name, direction, start point and end point, all mapped to JSON keys by Gson.
 * Emptiness depends only on the list and not on the stored count, so a lineNum of 2 with an empty
 * list is still reported as empty. The count and the list are set independently of each other.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

/**
 * 线参数
 */
public class LineParams implements AreaEmptyChecker {
    @SerializedName("lineNum")
    private int mLineNum;

    @SerializedName("lineList")
    private List<Line> mLineList;

    public List<Line> getLineList() {
        return mLineList;
    }

    public int getLineNum() {
        return mLineNum;
    }

    @Override
    public boolean isAreaEmpty() {
        // Delegates to ArrayUtil.isEmpty on the line list; lineNum is not consulted.
        return ArrayUtil.isEmpty(mLineList);
    }

    public void setLineList(List<Line> lineList) {
        mLineList = lineList;
    }

    public void setLineNum(int lineNum) {
        mLineNum = lineNum;
    }

    /**
     * 线
     */
    public static class Line {
        /**
         * 索引
         */
        @SerializedName("index")
        private int mIndex;

        /**
         * 启用
         */
        @SerializedName("enable")
        private int mEnable;

        /**
         * 名字
         */
        @SerializedName("lineName")
        private String mLineName;

        /**
         * 方向
         */
        @SerializedName("direction")
        private int mDirection;

        /**
         * 起点
         */
        @SerializedName("posS")
        private Point mStartPoint;

        /**
         * 终点
         */
        @SerializedName("posE")
        private Point mEndPoint;

        /**
         * Transient, so Gson's default settings skip it in both directions; it holds a value only
         * after setLocation.
         */
        @SerializedName("location")
        private transient Location mLocation;

        public int getDirection() {
            return mDirection;
        }

        public int getEnable() {
            return mEnable;
        }

        public Point getEndPoint() {
            return mEndPoint;
        }

        public int getIndex() {
            return mIndex;
        }

        public String getLineName() {
            return mLineName;
        }

        public Location getLocation() {
            return mLocation;
        }

        /**
         * Start and end are android.graphics.Point values, which Gson maps through Point's public
         * x and y fields under the keys posS and posE.
         */
        public Point getStartPoint() {
            return mStartPoint;
        }

        public void setDirection(int direction) {
            mDirection = direction;
        }

        public void setEnable(int enable) {
            mEnable = enable;
        }

        public void setEndPoint(Point endPoint) {
            mEndPoint = endPoint;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public void setLineName(String lineName) {
            mLineName = lineName;
        }

        public void setLocation(Location location) {
            mLocation = location;
        }

        public void setStartPoint(Point startPoint) {
            mStartPoint = startPoint;
        }
    }
}
