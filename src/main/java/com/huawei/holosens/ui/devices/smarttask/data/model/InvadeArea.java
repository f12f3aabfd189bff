/*
 * Mutable holder for one polygon area made of Android Point vertices, with an index, an optional
 * name, a current flag and a flag for whether more points may be added. It keeps the list passed
 * in, not a copy, and checks no values.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import java.util.List;

public class InvadeArea {
  private boolean current;
  private int index;
  private boolean canAddNewPoint;
  private String name;
  private List<Point> points;

  public InvadeArea() {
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

  public boolean isCanAddNewPoint() {
    return canAddNewPoint;
  }

  public boolean isCurrent() {
    return current;
  }

  public void setCanAddNewPoint(boolean canAddNewPoint) {
    this.canAddNewPoint = canAddNewPoint;
  }

  public void setCurrent(boolean current) {
    this.current = current;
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
   * Leaves name null; the five-argument constructor also sets it.
   */
  public InvadeArea(int index, List<Point> points, boolean current, boolean canAddNewPoint) {
    this.index = index;
    this.points = points;
    this.current = current;
    this.canAddNewPoint = canAddNewPoint;
  }

  public InvadeArea(int index, List<Point> points, boolean current, boolean canAddNewPoint, String name) {
    this.index = index;
    this.points = points;
    this.current = current;
    this.canAddNewPoint = canAddNewPoint;
    this.name = name;
  }
}
