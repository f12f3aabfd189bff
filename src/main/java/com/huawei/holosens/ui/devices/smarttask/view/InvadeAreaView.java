/*
 * A custom View for drawing polygon areas over its surface. It keeps a list of InvadeArea objects,
 * and one of them is normally marked current. onDraw draws the current area with a dashed outline,
 * a translucent fill and round handles. It draws the other areas with thin solid lines, or hides
 * them when onlyShowCurrent is set. In the same pass it points mPoints at the current area's own
 * point list, so touch events edit that list in place: taps append points and drags move handles.
 * Adding or removing an area reports the area's name to the optional listener, and onSizeChanged
 * must run before onDraw because it creates the paint and path.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class InvadeAreaView extends View {
    private static final String TAG = "InvadeAreaView";
    /**
     * Handle radius in pixels; touch hit tests accept distances up to twice this value.
     */
    private final int RADIUS = ScreenUtils.dip2px(7.5f);
    private Paint mPaint;
    private Path mPath;
    /**
     * Cap on the number of points the current area can gain by tapping; it is checked only on
     * ACTION_UP.
     */
    private int mMaxCount = 10;
    private int mMaxRegionCount = 1;
    private int mHeight;
    private int mWidth;
    /**
     * Areas in drawing order; addArea and checkArea leave exactly one of them marked current.
     */
    private List<InvadeArea> mData = new ArrayList<>();
    /**
     * Holds the current area's own point list as of the last onDraw, not a copy, so touch edits
     * change that area directly.
     */
    private List<Point> mPoints = new ArrayList<>();
    /**
     * Refreshed on every draw from the current area's flag and point count.
     */
    private boolean canAddNewPoint = false;
    private boolean onlyShowCurrent = false;
    /**
     * Index in mPoints of the handle being dragged, or -1 when the gesture did not start on a
     * handle.
     */
    private int mTouchPointPosition = -1;
    /**
     * The down position, kept so a pan across empty space can be told apart from a tap.
     */
    private int mDownX;
    private int mDownY;
    /**
     * True while the finger has strayed more than RADIUS from the down point without holding a
     * handle; it blocks the point add on ACTION_UP.
     */
    private boolean mMoveWithoutPoint = false;

    public InvadeAreaView(Context context) {
        super(context);
    }

    public InvadeAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears the current and can-add flags on every area, then appends a new current area that
     * still accepts points. The new area starts with no points, and onDraw seeds it with one.
     */
    public void addArea(int index) {
        if (mData != null) {
            for (InvadeArea array : mData) {
                array.setCurrent(false);
                array.setCanAddNewPoint(false);
            }
            InvadeArea invadeArea = new InvadeArea();
            invadeArea.setCurrent(true);
            invadeArea.setCanAddNewPoint(true);
            invadeArea.setIndex(index);
            mData.add(invadeArea);
            notifyAreaChange(invadeArea);
            invalidate();
        }
    }

    /**
     * An index at or past the end is ignored, but a negative index passes the check and leaves no
     * area current.
     */
    public void checkArea(int index) {
        if (mData == null || index >= mData.size()) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setCurrent(i == index);
        }
        invalidate();
    }

    /**
     * Returns the first current area, or -1 when none is current.
     */
    public int getCheckedIndex() {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isCurrent()) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public List<InvadeArea> getData() {
        return mData;
    }

    public int getMaxPointCount() {
        return mMaxCount;
    }

    /**
     * Uses Euclidean distance against a circle of radius 2*RADIUS. For example, if RADIUS is 15
     * px, a touch 20 px from the centre (distance 20 <= 30) counts as a hit.
     */
    public boolean isInsidePoint(int touchedX, int touchedY, int centralX, int centralY) {
        int relativeX = Math.abs(touchedX - centralX);
        int relativeY = Math.abs(touchedY - centralY);
        double distance = Math.sqrt(relativeX * relativeX + relativeY * relativeY);
        return distance <= RADIUS * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mData.size() > 0) {
            for (int k = 0; k < mData.size(); k++) {
                InvadeArea invadeArea = mData.get(k);
                // Lazily gives the area a list, so later code can add to it and clamp it.
                if (invadeArea.getPoints() == null) {
                    invadeArea.setPoints(new ArrayList<>());
                }
                // An empty area gets a single handle at the centre of the view, which is why a
                // newly added area shows one point before any tap.
                if (invadeArea.getPoints().size() == 0) {
                    invadeArea.getPoints().add(new Point(mWidth / 2, mHeight / 2));
                }
                // Clamps every point into the view's bounds, for example after a resize. With a
                // width of 400, a point at x = 450 moves to x = 400.
                for (Point point : invadeArea.getPoints()) {
                    if (point.x < 0) {
                        point.x = 0;
                    }
                    if (point.x > mWidth) {
                        point.x = mWidth;
                    }
                    if (point.y < 0) {
                        point.y = 0;
                    }
                    if (point.y > mHeight) {
                        point.y = mHeight;
                    }
                }
                // The shared path is reset for each area, so each fill covers only that area's
                // polygon.
                mPath.reset();
                if (invadeArea.isCurrent()) {
                    mPoints = invadeArea.getPoints();
                    // Taps may add points while the area's flag allows it, or while the area has
                    // fewer than 3 points, even if the flag is false.
                    canAddNewPoint = invadeArea.isCanAddNewPoint() || mPoints.size() < 3;
                    if (mPoints.size() > 1) {
                        mPath.moveTo(mPoints.get(0).x, mPoints.get(0).y);
                        for (int i = 1; i < mPoints.size(); i++) {
                            mPath.lineTo(mPoints.get(i).x, mPoints.get(i).y);
                            mPaint.setColor(getResources().getColor(R.color.line_region));
                            mPaint.setStyle(Paint.Style.STROKE);
                            mPaint.setStrokeWidth(ScreenUtils.dip2px(2));
                            // Sets a dashed stroke of 4 dp dash and 2 dp gap for the current area.
                            // The paint is reconfigured on each segment because it is shared with
                            // the other drawing steps.
                            mPaint.setPathEffect(new DashPathEffect(new float[]{ScreenUtils.dip2px(4), ScreenUtils.dip2px(2)}
                                    , 0));
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            if (i == 1) {
                                canvas.drawLine(mPoints.get(0).x, mPoints.get(0).y, mPoints.get(i).x, mPoints.get(i).y, mPaint);
                            } else {
                                canvas.drawLine(mPoints.get(i - 1).x, mPoints.get(i - 1).y, mPoints.get(i).x, mPoints.get(i).y,
                                        mPaint);
                            }
                        }

                        // The closing edge and the fill appear only once the points form a polygon
                        // of three or more. The alpha of 26 out of 255 makes the fill about 10%
                        // opaque.
                        if (mPoints.size() > 2) {
                            canvas.drawLine(mPoints.get(mPoints.size() - 1).x, mPoints.get(mPoints.size() - 1).y,
                                    mPoints.get(0).x,
                                    mPoints.get(0).y, mPaint);
                            mPaint.setAlpha(26);
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawPath(mPath, mPaint);
                        }
                    }

                    // setColor restores full opacity after the translucent fill, so the handles
                    // draw solid.
                    mPaint.setColor(getResources().getColor(R.color.line_region));
                    mPaint.setStyle(Paint.Style.FILL);
                    for (int i = 0; i < mPoints.size(); i++) {
                        canvas.drawCircle(mPoints.get(i).x, mPoints.get(i).y, RADIUS, mPaint);
                    }
                } else {
                    // With onlyShowCurrent set, the other areas are skipped entirely.
                    if (onlyShowCurrent) {
                        continue;
                    }
                    if (invadeArea.getPoints().size() > 1) {
                        mPath.moveTo(invadeArea.getPoints().get(0).x, invadeArea.getPoints().get(0).y);
                        for (int i = 1; i < invadeArea.getPoints().size(); i++) {
                            mPath.lineTo(invadeArea.getPoints().get(i).x, invadeArea.getPoints().get(i).y);
                            mPaint.setColor(getResources().getColor(R.color.main2));
                            mPaint.setStyle(Paint.Style.STROKE);
                            mPaint.setStrokeWidth(ScreenUtils.dip2px(1));
                            // The path effect is cleared because the shared paint may still carry
                            // the dash from the current area.
                            mPaint.setPathEffect(null);
                            if (i == 1) {
                                canvas.drawLine(invadeArea.getPoints().get(0).x, invadeArea.getPoints().get(0).y,
                                        invadeArea.getPoints().get(i).x, invadeArea.getPoints().get(i).y, mPaint);
                            } else {
                                canvas.drawLine(invadeArea.getPoints().get(i - 1).x, invadeArea.getPoints().get(i - 1).y,
                                        invadeArea.getPoints().get(i).x, invadeArea.getPoints().get(i).y, mPaint);
                            }
                        }

                        if (invadeArea.getPoints().size() > 2) {
                            canvas.drawLine(invadeArea.getPoints().get(invadeArea.getPoints().size() - 1).x,
                                    invadeArea.getPoints().get(invadeArea.getPoints().size() - 1).y,
                                    invadeArea.getPoints().get(0).x,
                                    invadeArea.getPoints().get(0).y, mPaint);
                            // Same translucent fill as the current area, but in the non-current
                            // colour.
                            mPaint.setAlpha(26);
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.drawPath(mPath, mPaint);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            // Picks the first handle within reach of the touch. Returning true in every case keeps
            // the MOVE and UP events coming to this view.
            case MotionEvent.ACTION_DOWN:
                mDownX = eventX;
                mDownY = eventY;
                for (int i = 0; i < mPoints.size(); i++) {
                    if (isInsidePoint(eventX, eventY, mPoints.get(i).x, mPoints.get(i).y)) {
                        mTouchPointPosition = i;
                        return true;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Drags apply only while the index still fits the current list; the touch is
                // clamped so a dragged point cannot leave the view.
                if (mTouchPointPosition > -1 && mTouchPointPosition < mPoints.size()) {
                    if (eventX < 0) {
                        eventX = 0;
                    }
                    if (eventX > mWidth) {
                        eventX = mWidth;
                    }
                    if (eventY < 0) {
                        eventY = 0;
                    }
                    if (eventY > mHeight) {
                        eventY = mHeight;
                    }
                    // The dragged point moves only when the clamped touch is outside the hit
                    // circle of every other point; otherwise the event is
                    // dropped and the point stays.
                    boolean insidePoint = false;
                    for (int i = 0; i < mPoints.size(); i++) {
                        Point point = mPoints.get(i);
                        if (i != mTouchPointPosition && isInsidePoint(eventX, eventY, point.x, point.y)) {
                            insidePoint = true;
                            break;
                        }
                    }
                    if (!insidePoint) {
                        mPoints.get(mTouchPointPosition).x = eventX;
                        mPoints.get(mTouchPointPosition).y = eventY;
                        invalidate();
                    }
                } else {
                    /*
                      非拖动点的移动
                     */
                    mMoveWithoutPoint = Math.abs(eventX - mDownX) > RADIUS || Math.abs(eventY - mDownY) > RADIUS;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap adds a point at the lift position only when no handle was grabbed, there
                // was no pan, the cap is not reached and the area accepts points. onDraw clamps
                // the new point if it lies outside the view.
                if (!mMoveWithoutPoint && mTouchPointPosition == -1 && mPoints.size() < mMaxCount && canAddNewPoint) {
                    mPoints.add(new Point(eventX, eventY));
                    invalidate();
                }
                // The drag and pan state are cleared so the next gesture starts fresh.
                mTouchPointPosition = -1;
                mMoveWithoutPoint = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchPointPosition = -1;
                mMoveWithoutPoint = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Removes the current area, reports its name, then makes the last remaining area current, if
     * one is left.
     */
    public void removeArea() {
        int checkedIndex = getCheckedIndex();
        if (mData != null && checkedIndex >= 0 && checkedIndex < mData.size()) {
            notifyAreaChange(mData.remove(checkedIndex));
            int current = mData.size() - 1;
            if (current >= 0) {
                mData.get(current).setCurrent(true);
            }
            invalidate();
        }
    }

    /**
     * Keeps the caller's list itself, so points edited by touch land in the caller's objects; a
     * null list is ignored.
     */
    public void setData(List<InvadeArea> data) {
        if (data == null) {
            return;
        }
        mData = data;
        invalidate();
    }

    /**
     * Affects only later taps; it does not trim areas that already have more points.
     */
    public void setMaxPointCount(int count) {
        mMaxCount = count;
    }

    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }

    /** How many areas may be drawn; addArea callers check it through getMaxRegionCount. */
    public void setMaxRegionCount(int count) {
        mMaxRegionCount = count;
    }

    public int getMaxRegionCount() {
        return mMaxRegionCount;
    }

    /** Starts over with one empty current area, numbered 1. */
    public void initAreas() {
        mData = new ArrayList<>();
        addArea(1);
    }

    /**
     * Optional; when it is null, added and removed areas are neither reported nor given a stored
     * name.
     */
    private Action1<String> mOnAreaChangeListener;

    /** Told the name of each area added or removed; the areas are named after their numbers. */
    public void setOnAreaChangeListener(Action1<String> listener) {
        mOnAreaChangeListener = listener;
    }

    private String areaName(InvadeArea area) {
        // A stored name wins; otherwise the name is the area string followed by the index, so
        // index 3 yields that text followed by "3".
        return area.getName() != null ? area.getName() : getContext().getString(R.string.area) + area.getIndex();
    }

    /** Names an unnamed area after its number, so the listener's tabs and the area names agree. */
    private void notifyAreaChange(InvadeArea area) {
        if (mOnAreaChangeListener != null) {
            // The name is written back to the area, so it stays fixed even if the area's index
            // changes later.
            area.setName(areaName(area));
            mOnAreaChangeListener.call(area.getName());
        }
    }

    /** Adds an area numbered one above the highest; -1 (with a toast) when the limit is reached. */
    public int addArea() {
        if (mData.size() >= mMaxRegionCount) {
            ToastUtilsB.show(R.string.max_area_num);
            return -1;
        }
        // The next number is the highest existing index plus one, so gaps are not reused. Areas
        // numbered 1 and 4 give 5, and an empty list gives 1.
        int index = 0;
        for (InvadeArea area : mData) {
            index = Math.max(index, area.getIndex());
        }
        addArea(index + 1);
        return index + 1;
    }

    public String getCurrentAreaName() {
        int checkedIndex = getCheckedIndex();
        // Returns an empty string when no area is current.
        return checkedIndex < 0 ? "" : areaName(mData.get(checkedIndex));
    }

    /** Every area is closed (three points or more); otherwise a toast says so. */
    public boolean checkAreas() {
        // Stops at the first area with fewer than 3 points; an empty area list passes.
        for (InvadeArea area : mData) {
            if (area.getPoints() == null || area.getPoints().size() < 3) {
                ToastUtilsB.show(R.string.region_error);
                return false;
            }
        }
        return true;
    }
}
