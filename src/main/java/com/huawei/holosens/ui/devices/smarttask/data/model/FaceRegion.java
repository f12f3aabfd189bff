/*
 * Describes one face detection region: an index, a name, a detect flag and a polygon made of
 * android.graphics.Point values.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;
import java.util.List;

/**
 * One face detection region; points are in device coordinates.
 */
public class FaceRegion {
    private int index;
    private String areaName;
    private boolean detect;
    /**
     * Kept apart from points, and no setter here keeps the two in step, so code that changes
     * points must update point_cnt to match.
     */
    private int point_cnt;
    private List<Point> points;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public boolean isDetect() {
        return detect;
    }

    public void setDetect(boolean detect) {
        this.detect = detect;
    }

    public int getPoint_cnt() {
        return point_cnt;
    }

    public void setPoint_cnt(int point_cnt) {
        this.point_cnt = point_cnt;
    }

    /**
     * Returns the list itself rather than a copy.
     */
    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
