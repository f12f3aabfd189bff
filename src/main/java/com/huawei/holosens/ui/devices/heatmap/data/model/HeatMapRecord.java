/*
 * Holds one heat-map record as Gson fills it from a device reply: a sample begin time, type codes,
 * a space table with image data and a time table holding a list of integers. A record can instead
 * carry only an error message through its one-argument constructor. parse2TimeTable fills the time
 * table from a plain list, creating the table first if it is absent, so callers can build the time
 * table without JSON.
 */
package com.huawei.holosens.ui.devices.heatmap.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;

public class HeatMapRecord {
    /**
     * 时间表采样时间
     */
    @SerializedName("beginTime")
    private long mBeginTime;

    @SerializedName("heatMapType")
    private int mHeatMapType;

    /**
     * 区域表数据
     */
    @SerializedName("spaceTable")
    private SpaceTable mSpaceTable;

    /**
     * 热数据表类型
     */
    @SerializedName("tableType")
    private int mTableType;

    /**
     * 时间表数据
     */
    @SerializedName("timeTable")
    private TimeTable mTimeTable;

    /**
     * Has no SerializedName and is set only through the one-argument constructor or setErrorMsg.
     */
    private String mErrorMsg;

    /**
     * Leaves every field at its default, 0 or null, for Gson or for callers that fill the record
     * through setters.
     */
    public HeatMapRecord() {
    }

    public HeatMapRecord(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(long beginTime) {
        mBeginTime = beginTime;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public int getHeatMapType() {
        return mHeatMapType;
    }

    public void setHeatMapType(int heatMapType) {
        mHeatMapType = heatMapType;
    }

    public SpaceTable getSpaceTable() {
        return mSpaceTable;
    }

    public void setSpaceTable(SpaceTable spaceTable) {
        mSpaceTable = spaceTable;
    }

    public int getTableType() {
        return mTableType;
    }

    public void setTableType(int tableType) {
        mTableType = tableType;
    }

    public TimeTable getTimeTable() {
        return mTimeTable;
    }

    public void setTimeTable(TimeTable timeTable) {
        mTimeTable = timeTable;
    }

    /**
     * 手动将List列表数据转换成TimeTable格式，代码内部判断了参数是否为空
     *
     * @param data 表格数据
     */
    public void parse2TimeTable(ArrayList<Integer> data) {
        // Null or empty input leaves any existing time table unchanged rather than clearing it.
        if (ArrayUtil.isEmpty(data)) {
            return;
        }
        if (mTimeTable == null) {
            mTimeTable = new TimeTable();
        }
        // The list itself is stored, not a copy, so later changes to data show up in the time
        // table.
        mTimeTable.setData(data);
    }
}
