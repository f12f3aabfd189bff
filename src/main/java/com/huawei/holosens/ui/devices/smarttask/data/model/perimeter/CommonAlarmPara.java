/*
 * Holds the settings of one perimeter alarm task as Gson reads them. The task's shapes live either
 * in lines (tripwire) or in areas (every other type), and mAlarmType decides which. isAreaEmpty
 * and getToDelIndexesJson both branch on that value, so mAlarmType must be set before either is
 * used. toPerimeterBean turns the areas into a statistics bean of copied points.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.perimeter;

import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.AreaEmptyChecker;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.Area;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.GuardAreaList;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.LineParams;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;

import java.util.ArrayList;
import java.util.List;

public class CommonAlarmPara implements AreaEmptyChecker {

    @SerializedName("alarmTime")
    private int mAlarmTime;

    /**
     * Defaults to 0, which equals TRIPWIRE_DETECTION, so an object built without an alarmType is
     * handled as a tripwire task and consults mLines rather than mGuardAreaList.
     */
    @SerializedName("alarmType")
    private int mAlarmType;

    @SerializedName("enable")
    private int mEnable;

    @SerializedName("areas")
    private GuardAreaList mGuardAreaList;

    @SerializedName("lines")
    private LineParams mLines;

    @SerializedName("objFilterFlag")
    private int mObjFilterFlag;

    @SerializedName("sensitivity")
    private int mSensitivity;

    @SerializedName("targetRecMode")
    private int mTargetRecMode;

    @SerializedName("ulRemainTime")
    private int mUlRemainTime;

    public int getAlarmTime() {
        return mAlarmTime;
    }

    public int getAlarmType() {
        return mAlarmType;
    }

    public int getEnable() {
        return mEnable;
    }

    public GuardAreaList getGuardAreaList() {
        return mGuardAreaList;
    }

    public LineParams getLines() {
        return mLines;
    }

    public int getObjFilterFlag() {
        return mObjFilterFlag;
    }

    public int getSensitivity() {
        return mSensitivity;
    }

    public int getTargetRecMode() {
        return mTargetRecMode;
    }

    /**
     * Builds a JSON array of the index of each line or area, in list order. For example, two areas
     * with indexes 1 and 3 give [{"index":1},{"index":3}]. When isAreaEmpty is true it returns an
     * empty string instead of "[]".
     */
    public String getToDelIndexesJson() {
        if (isAreaEmpty()) {
            return "";
        }

        // Uses the same branch as isAreaEmpty, so the emptiness check above and the list walked
        // here always refer to the same container.
        if (mAlarmType == PerimeterConfigType.TRIPWIRE_DETECTION) {
            JsonArray indexes = new JsonArray();
            List<LineParams.Line> lines = getLines().getLineList();
            for (int i = 0; i < lines.size(); i++) {
                LineParams.Line line = lines.get(i);
                JsonObject jsonIndex = new JsonObject();
                jsonIndex.addProperty("index", line.getIndex());
                indexes.add(jsonIndex);
            }

            return new Gson().toJson(indexes);
        } else {
            JsonArray indexes = new JsonArray();
            List<Area> areas = getGuardAreaList().getAreas();
            for (int i = 0; i < areas.size(); i++) {
                Area area = areas.get(i);
                JsonObject jsonIndex = new JsonObject();
                jsonIndex.addProperty("index", area.getIndex());
                indexes.add(jsonIndex);
            }

            return new Gson().toJson(indexes);
        }
    }

    public int getUlRemainTime() {
        return mUlRemainTime;
    }

    /**
     * A null container counts as empty, and the other container is never consulted, so a tripwire
     * task that has areas but no lines reports empty.
     */
    @Override
    public boolean isAreaEmpty() {
        if (mAlarmType == PerimeterConfigType.TRIPWIRE_DETECTION) {
            return mLines == null || mLines.isAreaEmpty();
        } else {
            return mGuardAreaList == null || mGuardAreaList.isAreaEmpty();
        }
    }

    public void setAlarmTime(int alarmTime) {
        mAlarmTime = alarmTime;
    }

    public void setAlarmType(int alarmType) {
        mAlarmType = alarmType;
    }

    public void setEnable(int enable) {
        mEnable = enable;
    }

    public void setGuardAreaList(GuardAreaList guardAreaList) {
        mGuardAreaList = guardAreaList;
    }

    public void setLines(LineParams lines) {
        mLines = lines;
    }

    public void setObjFilterFlag(int objFilterFlag) {
        mObjFilterFlag = objFilterFlag;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public void setTargetRecMode(int targetRecMode) {
        mTargetRecMode = targetRecMode;
    }

    public void setUlRemainTime(int ulRemainTime) {
        mUlRemainTime = ulRemainTime;
    }

    /**
     * Reads mGuardAreaList whatever mAlarmType is, so it must be non-null, and lines are never
     * included. Each point is copied with new Point(point), so later edits to the bean's regions
     * do not move this object's points.
     */
    public PerimeterStatisticsBean toPerimeterBean() {
        PerimeterStatisticsBean perimeterStatisticsBean = new PerimeterStatisticsBean();
        PerimeterBaseResult result = new PerimeterBaseResult();

        // Builds one AlarmRegion per area, in the same order as getAreas, with each area's points
        // kept in their original order.
        List<AlarmRegion> regionList = new ArrayList<>();
        for (Area area : mGuardAreaList.getAreas()) {
            AlarmRegion alarmRegion = new AlarmRegion();
            List<Point> pointList = new ArrayList<>();
            for (Point point : area.getPoints()) {
                pointList.add(new Point(point));
            }
            alarmRegion.setPoints(pointList);
            regionList.add(alarmRegion);
        }

        result.setRegion(regionList);
        perimeterStatisticsBean.setResult(result);
        return perimeterStatisticsBean;
    }
}
