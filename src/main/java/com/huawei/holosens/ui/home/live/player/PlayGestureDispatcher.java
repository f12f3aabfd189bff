/*
 * Turns one touch sequence at a time into tap or slide gestures for a listener. A down event
 * stores the start point, the first move past the slop fixes a direction and reports a slide
 * start, and up or cancel reports the slide end or, for an up without a slide, a tap, then clears
 * the state. For example a down at (100,100) and a move to (110,140) give dx 10 and dy 40, so
 * direction 2 (down) is reported once and again at the end.
 */
package com.huawei.holosens.ui.home.live.player;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Turns the touches on a play window into gestures: 1 tap, 3 slide start (direction set once the
 * finger has moved past the slop), 4 slide end. Directions: 1 up, 2 down, 3 left, 4 right.
 * Double taps (2) come from the window's GestureDetector.
 */
public class PlayGestureDispatcher {
    public static final int GESTURE_TAP = 1;
    public static final int GESTURE_SLIDE = 3;
    public static final int GESTURE_SLIDE_END = 4;

    /**
     * Pixels a finger must move along either axis before a slide begins; smaller moves still end
     * as a tap.
     */
    private static final int SLOP = 30;

    public interface OnGestureListener {
        void onGesture(int gesture, int direction, Point startPoint, Point endPoint);
    }

    private final OnGestureListener mListener;
    private Point mDownPoint;
    private int mDirection;

    public PlayGestureDispatcher(OnGestureListener listener) {
        mListener = listener;
    }

    public void motion(MotionEvent event) {
        // Coordinates are truncated to whole pixels.
        Point current = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint = current;
                mDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first qualifying move of a touch reports a slide; moves with more than
                // one finger never start one.
                if (mDownPoint == null || mDirection != 0 || event.getPointerCount() > 1) {
                    return;
                }
                int dx = current.x - mDownPoint.x;
                int dy = current.y - mDownPoint.y;
                if (Math.abs(dx) < SLOP && Math.abs(dy) < SLOP) {
                    return;
                }
                // Ties go vertical: dx 40 with dy -40 gives direction 1 (up).
                if (Math.abs(dx) > Math.abs(dy)) {
                    mDirection = dx < 0 ? 3 : 4;
                } else {
                    mDirection = dy < 0 ? 1 : 2;
                }
                mListener.onGesture(GESTURE_SLIDE, mDirection, mDownPoint, current);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownPoint == null) {
                    return;
                }
                // A cancel without a slide reports nothing, so only a real up counts as a tap.
                if (mDirection != 0) {
                    mListener.onGesture(GESTURE_SLIDE_END, mDirection, mDownPoint, current);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mListener.onGesture(GESTURE_TAP, 0, mDownPoint, current);
                }
                // Cleared so a stray move or up without a new down is ignored.
                mDownPoint = null;
                mDirection = 0;
                break;
            default:
                break;
        }
    }
}
