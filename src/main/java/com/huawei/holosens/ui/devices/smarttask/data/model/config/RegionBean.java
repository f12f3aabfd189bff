/*
 * Describes one detection region, with its index, name, enable flag and polygon points, and
 * setters for editing; it is marked Serializable for Java serialization streams.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.config;

import android.graphics.Point;
import java.io.Serializable;
import java.util.List;

/**
 * One detection region as the device sends it; points are in device coordinates.
 */
public class RegionBean implements Serializable {
    /**
     * Fixed so the serialized form stays readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private int index;
    private boolean enable;
    private String name;
    /**
     * Stored on its own; nothing here keeps it equal to points.size().
     */
    private int point_cnt;
    private List<Point> points;

    /** Marks the region enabled and returns it. */
    public RegionBean toEnable() {
        // Returns this so the call can be chained, for example in a mapping step that enables each
        // region.
        this.enable = true;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoint_cnt() {
        return point_cnt;
    }

    public void setPoint_cnt(int point_cnt) {
        this.point_cnt = point_cnt;
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
