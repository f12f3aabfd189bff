/*
 * Holds people-counting settings on top of the shared region parameters. An AlgParams block
 * carries an enable flag, an in-direction, an alarm target number and an optional reference line
 * made of two integer points. getArea picks the first region from the inherited guard area list
 * and returns null when there is none. The class reports limits of 10 regions and 10 points per
 * region, and the nested RefLine and RefPoint types build the reference line from explicit
 * coordinates.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.crowd;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.RegionParamLimitChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;

/**
 * 统计结果参数
 */
public class HumanCountParam extends AreaDetectionBaseParam implements RegionParamLimitChecker {
    private static final int MAX_AREA_COUNT = 10;
    private static final int MAX_POINT_COUNT = 10;

    @SerializedName("algParams")
    private AlgParams mAlgParams;

    public AlgParams getAlgParams() {
        return mAlgParams;
    }

    public Area getArea() {
        // Two checks can lead to null: first the inherited isAreaEmpty, then getFirstArea, which
        // itself returns null for an empty list; otherwise the region at index 0 is returned.
        return isAreaEmpty() ? null : getGuardAreaList().getFirstArea();
    }

    @Override
    public int getMaxAreaCount() {
        return MAX_AREA_COUNT;
    }

    @Override
    public int getMaxPointCount() {
        return MAX_POINT_COUNT;
    }

    public void setAlgParams(AlgParams algParams) {
        mAlgParams = algParams;
    }

    /**
     * 智能统计参数
     */
    public static class AlgParams {
        @SerializedName("enable")
        private int mEnable;

        @SerializedName("inDirection")
        private int mInDirection;

        /**
         * Starts at 1; Gson builds this class through its implicit no-argument constructor, so a
         * response without alarmTargetNum keeps 1 rather than 0.
         */
        @SerializedName("alarmTargetNum")
        private int mAlarmTargetNum = 1;

        @SerializedName("refLine")
        private RefLine mRefLine;

        public int getAlarmTargetNum() {
            return mAlarmTargetNum;
        }

        public int getEnable() {
            return mEnable;
        }

        public int getInDirection() {
            return mInDirection;
        }

        public RefLine getRefLine() {
            return mRefLine;
        }

        public boolean isRefLineExist() {
            // A line counts only when it and both its ends are set, so new RefLine(start, null)
            // gives false; the private fields are read directly, which Java allows within the same
            // enclosing class.
            return mRefLine != null && mRefLine.mStartPoint != null && mRefLine.mEndPoint != null;
        }

        public void setAlarmTargetNum(int alarmTargetNum) {
            mAlarmTargetNum = alarmTargetNum;
        }

        public void setEnable(int enable) {
            mEnable = enable;
        }

        public void setInDirection(int inDirection) {
            mInDirection = inDirection;
        }

        public void setRefLine(RefLine refLine) {
            mRefLine = refLine;
        }
    }

    /**
     * 参考线
     */
    public static class RefLine {
        /**
         * Either end may be passed as null; isRefLineExist is the check for a complete line.
         */
        public RefLine(RefPoint startPoint, RefPoint endPoint) {
            mStartPoint = startPoint;
            mEndPoint = endPoint;
        }

        @SerializedName("startPoint")
        private RefPoint mStartPoint;

        @SerializedName("endPoint")
        private RefPoint mEndPoint;

        public RefPoint getEndPoint() {
            return mEndPoint;
        }

        public RefPoint getStartPoint() {
            return mStartPoint;
        }

        public void setEndPoint(RefPoint endPoint) {
            mEndPoint = endPoint;
        }

        public void setStartPoint(RefPoint startPoint) {
            mStartPoint = startPoint;
        }

        /**
         * 参考点
         */
        public static class RefPoint {
            @SerializedName("posX")
            private int mPosX;

            @SerializedName("posY")
            private int mPosY;

            /**
             * Coordinates are plain ints, stored as given with no range check.
             */
            public RefPoint(int posX, int posY) {
                mPosX = posX;
                mPosY = posY;
            }

            public int getPosX() {
                return mPosX;
            }

            public int getPosY() {
                return mPosY;
            }

            public void setPosX(int posX) {
                mPosX = posX;
            }

            public void setPosY(int posY) {
                mPosY = posY;
            }
        }
    }
}
