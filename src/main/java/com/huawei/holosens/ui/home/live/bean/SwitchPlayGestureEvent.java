/*
 * Immutable value holding the SwitchPlayItem a gesture happened on, its gesture and direction
 * codes, and the start and end points. SwitchPlayViewActivity reads only playItem from it: its
 * page number to select on a single tap, the item itself to open on a double tap.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.graphics.Point;

/**
 * A gesture on a switch-view play window, posted on "play_gesture_event" (codes in PlayGestureDispatcher).
 */
public class SwitchPlayGestureEvent {
    private final SwitchPlayItem playItem;
    private final int gesture;
    private final int direction;
    private final Point startPoint;
    private final Point endPoint;

    public SwitchPlayGestureEvent(SwitchPlayItem playItem, int gesture, int direction, Point startPoint, Point endPoint) {
        this.playItem = playItem;
        this.gesture = gesture;
        this.direction = direction;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public SwitchPlayItem getPlayItem() {
        return playItem;
    }

    public int getGesture() {
        return gesture;
    }

    public int getDirection() {
        return direction;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }
}
