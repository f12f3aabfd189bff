/*
 * Mutable model of one alarm line, with start, end and center Points, an int check mode, a current
 * flag and the AlarmRegion it wraps. Every field is set independently, so nothing keeps the center
 * consistent with the two end points.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model;

import android.graphics.Point;

import java.io.Serializable;

public class InvadeLine implements Serializable {

  private boolean current;
  /**
   * 中点
   */
  private Point centerPoint;

  /**
   * 2个点
   */
  private Point startPoint;
  private Point endPoint;

  /**
   * 检测模式
   */
  private int checkMode;

  private AlarmRegion region;

  public InvadeLine() {
  }

  /**
   * Sets only current and region; the points stay null and checkMode stays 0 until their setters
   * are called.
   */
  public InvadeLine(boolean current, AlarmRegion line) {
    this.current = current;
    this.region = line;
  }

  public Point getCenterPoint() {
    return centerPoint;
  }

  public int getCheckMode() {
    return checkMode;
  }

  public Point getEndPoint() {
    return endPoint;
  }

  public AlarmRegion getRegion() {
    return region;
  }

  public Point getStartPoint() {
    return startPoint;
  }

  public boolean isCurrent() {
    return current;
  }

  public void setCenterPoint(Point centerPoint) {
    this.centerPoint = centerPoint;
  }

  public void setCheckMode(int checkMode) {
    this.checkMode = checkMode;
  }

  public void setCurrent(boolean current) {
    this.current = current;
  }

  public void setEndPoint(Point endPoint) {
    this.endPoint = endPoint;
  }

  public void setRegion(AlarmRegion line) {
    this.region = line;
  }

  public void setStartPoint(Point startPoint) {
    this.startPoint = startPoint;
  }

  /**
   * region is left out of the text, so two lines that differ only in their region print the same.
   */
  @Override
  public String toString() {
    return "InvadeLine{" +
        "centerPoint=" + centerPoint +
        ", startPoint=" + startPoint +
        ", endPoint=" + endPoint +
        ", checkMode=" + checkMode +
        ", current=" + current +
        '}';
  }
}
