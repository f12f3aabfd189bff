/*
 * Draws an editor for tripwire lines over a 22 by 15 grid, where each InvadeLine holds a polygon
 * region (its AlarmRegion points) and one segment with start, end and center handles plus a
 * direction icon. Touch events edit the line that mCurrentLine refers to, and mCurrentPoints is
 * that line's own region point list, so vertex edits write straight into the region. Coordinates
 * are view pixels, snapped by refactorPoint to the nearest grid line, rescaled in onSizeChanged
 * and clamped to the view bounds. Host code loads data with setLineRegionData or initAreas and
 * must register setOnAreaChangeListener before any area is added or removed. It reads results from
 * getLineAreas once checkLinesSet and checkAreasPoints pass.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * mPath and mPaint exist only after onSizeChanged has run, so drawing depends on the first layout
 * having happened.
 */
public class InvadeLineAreaView extends View {
    /**
     * Grid rows and columns. Cell size is the view size divided by these, so a 1080 pixel wide
     * view has cells about 49.09 pixels wide.
     */
    private final int ROW_COUNT = 15;

    private final int COLUMN_COUNT = 22;

    private float mCellWidth;

    private float mCellHeight;

    private int mWidth;

    private int mHeight;

    private Path mPath;

    private Paint mPaint;

    /**
     * Vertex list of the current region. It is the same List object as that line's region points,
     * so adding, inserting or moving through it edits the region directly.
     */
    private List<Point> mCurrentPoints = new ArrayList<>();

    /**
     * Set during ACTION_MOVE once the finger has moved more than RADIUS*2 on either axis from the
     * down point; while set, ACTION_UP does not append a vertex.
     */
    private boolean mMoveWithoutPoint = false;

    /**
     * Index in mCurrentPoints of the vertex being dragged, or -1 when none. ACTION_DOWN sets it
     * and motionActionUp resets it.
     */
    private int mTouchPointPosition = -1;

    /**
     * Radius in pixels of the drawn dots. Hit tests for vertices and line ends use four times this
     * value.
     */
    private final int RADIUS = ScreenUtils.dip2px(3);

    /**
     * Vertex cap per region, checked both when a tap appends a vertex and when a touch on an edge
     * inserts one.
     */
    private int mMaxPointCount = 10;

    private int mMaxRegionCount = 10;

    /**
     * Position of the last ACTION_DOWN. A drag from empty space uses it as the new line's start,
     * and the click-range checks measure from it.
     */
    private int mDownX;

    private int mDownY;

    /**
     * True while the view shows only the full-view default area from initAreas or resetView. The
     * next tap outside the line handles replaces it with a fresh area 1.
     */
    private boolean mIsDefaultViewStatus = false;

    private Action1<String> mOnAreaChangeListener;

    /**
     * Whether resetView returns to the default state. initAreas sets it and setInitLineAreas
     * clears it.
     */
    private boolean mResetIsDefaultView = true;

    /**
     * Lines that are drawn and edited by touch. Selection is the isCurrent flag on each item, and
     * getCheckedIndex returns the first flagged one.
     */
    private List<InvadeLine> mLines = new ArrayList<>();

    /**
     * Set only through deepCopy, so touch edits to mLines do not reach it, but onSizeChanged
     * rescales its points along with mLines.
     */
    private List<InvadeLine> mInitLines = new ArrayList<>();

    /**
     * True from ACTION_DOWN until mTimerForUpEvent fires after MAX_INTERVAL_FOR_CLICK ms or the
     * gesture ends. While it is true, a line handle only moves once the finger is beyond
     * MAX_DISTANCE_FOR_CLICK from the down point.
     */
    private boolean mIsWaitUpEvent = false;

    private final int MAX_INTERVAL_FOR_CLICK = 250;// 松手时自最开始点击后的最大间隔时间

    private final int MAX_DISTANCE_FOR_CLICK = 100;// 松手时自最开始点击后的最大位移

    /**
     * Set on ACTION_DOWN when the touch misses all three handles of the current line, or when
     * there is no current line. A drag that then leaves the click range draws a new line.
     */
    private boolean mIsOutOfPoint = false;// 是否点击到圆点以外

    /**
     * Hit radius of the center handle. A tap inside it cycles the direction, and a drag from it
     * moves the whole line.
     */
    private final int CENTER_POINT_RADIUS = ScreenUtils.dip2px(20);

    /**
     * These three flags record which handle of mCurrentLine the gesture started on. ACTION_MOVE
     * uses them to pick between moving the whole line and moving one end, and motionActionUp
     * clears them.
     */
    private boolean mInsideCenterPoint = false;

    private boolean mInsideStartPoint = false;

    private boolean mInsideEndPoint = false;

    /**
     * Once set, later move events of the same gesture are ignored, so the failure toast from
     * addLine shows at most once per gesture.
     */
    private boolean mAddLineFalseInAction = false;// 此次触摸动作中添加线条是否失败

    /**
     * setBothPoints converts this value with dip2px and adds it to half the view height to place a
     * default line.
     */
    private int mNextPointSpace = 32;// 默认线条相对画布中线的y轴偏移（dp）

    private InvadeLine mCurrentLine;

    // 添加线条
    private int mMaxLineCount = 3;

    /**
     * DEFAULT_VALUE marks unset coordinates in setBothPoints. The next constants are checkMode
     * values: onSingleClick cycles between A_TO_B and B_TO_A, and this view never sets TO_A_B
     * itself but draws it when a loaded line carries it. NO_SELECTED, set when an end is dragged,
     * fails linesHasDirections and checkLinesSet.
     */
    private final int DEFAULT_VALUE = -1;// 默认方向值

    private final int A_TO_B = 0;

    private final int B_TO_A = 1;

    private final int TO_A_B = 2;

    private final int NO_SELECTED = -1;

    public InvadeLineAreaView(Context context) {
        super(context);
    }

    public InvadeLineAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvadeLineAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        //点位的像素宽
        mCellWidth = mWidth * 1.0f / (float) COLUMN_COUNT;
        //点位的像素高
        mCellHeight = mHeight * 1.0f / (float) ROW_COUNT;

        // mPath and mPaint are recreated on every size change, and onDraw depends on them
        // existing.
        mPath = new Path();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 按新尺寸缩放区域
        reDrawArea(oldw, oldh, mLines);
        // mInitLines is rescaled too, so resetView restores shapes at the current size. For
        // example, a point with x 100 becomes 200 when the width goes from 1080 to 2160, and
        // integer division truncates.
        reDrawArea(oldw, oldh, mInitLines);
        // 按新尺寸缩放线条
        boolean needSetDefaultView = reDrawLines(oldw, oldh, mLines);// 是否需要设置默认视图
        // The lines in mInitLines are rescaled only when no line in mLines was missing a point.
        if (!needSetDefaultView) {
            reDrawLines(oldw, oldh, mInitLines);
        }
    }

    /**
     * Fills in a missing region and default line points first, then scales start and end by the
     * size ratio and recomputes the center as their midpoint. Returns true at the first line
     * lacking a point, which leaves later lines and mNextPointSpace untouched; otherwise it
     * updates mNextPointSpace and returns false.
     */
    private boolean reDrawLines(int oldw, int oldh, List<InvadeLine> lines) {
        for (InvadeLine line : lines) {
            initArea(line);
            initLine(line);
            Point startPoint = line.getStartPoint();
            Point centerPoint = line.getCenterPoint();
            Point endPoint = line.getEndPoint();
            if (startPoint == null || centerPoint == null || endPoint == null) {
                return true;
            }
            startPoint.x = startPoint.x * mWidth / oldw;
            startPoint.y = startPoint.y * mHeight / oldh;
            endPoint.x = endPoint.x * mWidth / oldw;
            endPoint.y = endPoint.y * mHeight / oldh;
            // 中点坐标在设置了start、end后设置
            centerPoint.x = (startPoint.x + endPoint.x) / 2;
            centerPoint.y = (startPoint.y + endPoint.y) / 2;
        }
        // mNextPointSpace is in dp. In landscape it scales with the height ratio, e.g. 540 -> 1080
        // gives 64. Otherwise, and on a first layout with no old height, it resets to 32.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && oldh != 0) {// 横屏时间距按高度比例变化
            mNextPointSpace = mHeight * 32 / oldh;
        } else {// 竖屏时使用默认间距
            mNextPointSpace = 32;
        }
        return false;
    }

    /**
     * Scales every region vertex by the new/old size ratio, then clamps each result into the new
     * bounds through checkInvadeArea. Every line here must already have a region.
     */
    private void reDrawArea(int oldw, int oldh, List<InvadeLine> lines) {
        for (InvadeLine invadeLine : lines) {
            List<Point> points = invadeLine.getRegion().getPoints();
            for (Point point : points) {
                point.x = point.x * mWidth / oldw;
                point.y = point.y * mHeight / oldh;
            }
            // 边界检验
            checkInvadeArea(invadeLine);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画基准线（网格）
        drawBaseLine(canvas);
        // 画区域及点
        drawAreas(canvas);
        // 画所有线
        drawLine(canvas, mLines);
    }

    private void drawAreas(Canvas canvas) {
        for (InvadeLine item : mLines) {
            // 画当前区域
            drawSingleArea(canvas, item);
        }
    }

    /**
     * Outlines the region polygon in yellow when the line is current and in white otherwise. With
     * three or more vertices it also closes the outline, fills it at low alpha and writes the
     * region name near the average of the vertices. Vertex dots are drawn only for the current
     * region, the only one whose vertices can be dragged.
     */
    private void drawSingleArea(Canvas canvas, InvadeLine item) {
        // mPath is shared by every region and is rebuilt here from the first vertex on each call.
        mPath.reset();
        List<Point> points = item.getRegion().getPoints();
        // A region with zero or one vertex draws no outline, but a single vertex of the current
        // region still gets its dot below.
        if (points.size() > 1) {
            mPath.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {// 此处从1开始
                mPath.lineTo(points.get(i).x, points.get(i).y);
                // 画区域连线
                if (item.isCurrent()) {// 区域颜色为黄色
                    mPaint.setColor(getResources().getColor(R.color.yellow_5));
                } else {// 区域颜色为白色
                    mPaint.setColor(getResources().getColor(R.color.white_11));
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(ScreenUtils.dip2px(1));
                if (i == 1) {// 第一条线时起点为区域起点
                    canvas.drawLine(points.get(0).x, points.get(0).y, points.get(i).x, points.get(i).y, mPaint);
                } else {// 其它线起点为上一条线的终点
                    canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, mPaint);
                }
            }
            // 点数大于两个点时才可以画区域连线
            if (points.size() > 2) {
                canvas.drawLine(points.get(points.size() - 1).x, points.get(points.size() - 1).y, points.get(0).x, points.get(0).y, mPaint);
                // 填充区域内的颜色
                mPaint.setAlpha(26);// 透明度为10%
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(mPath, mPaint);
                // 绘制区域的名字
                Point gravityPoint = getGravityPoint(points);
                // setColor also sets alpha, so the name uses the colour's own alpha rather than
                // the fill's 26.
                if (item.isCurrent()) {// 区域颜色为黄色
                    mPaint.setColor(getResources().getColor(R.color.yellow_5));
                } else {// 区域颜色为白色
                    mPaint.setColor(getResources().getColor(R.color.white_11));
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(45);
                // Text size is a fixed 45 pixels, offset 50 pixels left and 12 down from the
                // vertex average.
                canvas.drawText(item.getRegion().getName(), gravityPoint.x - 50, gravityPoint.y + 12, mPaint);
            }
        }

        if (item.isCurrent()) {// 如果当前区域，则区域内的点可移动并且被标记为黄色
            mPaint.setColor(getResources().getColor(R.color.yellow_5));
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.size(); i++) {
                canvas.drawCircle(points.get(i).x, points.get(i).y, RADIUS, mPaint);
            }
        }
    }

    /**
     * Draws each line with filled dots at both ends and a direction bitmap centered on its
     * midpoint, rotated to follow the line. A line with any null point ends the loop, so lines
     * after it are not drawn.
     */
    private void drawLine(Canvas canvas, List<InvadeLine> list) {
        if (list == null) {
            return;
        }
        for (InvadeLine invadeLine : list) {
            Point centerPoint = invadeLine.getCenterPoint();
            Point startPoint = invadeLine.getStartPoint();
            Point endPoint = invadeLine.getEndPoint();
            if (startPoint == null || endPoint == null || centerPoint == null) {
                return;
            }
            if (invadeLine.isCurrent()) {
                mPaint.setColor(getResources().getColor(R.color.blue_12));
            } else {
                mPaint.setColor(getResources().getColor(R.color.border_color));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ScreenUtils.dip2px(1));
            // 画线
            canvas.drawLine(invadeLine.getStartPoint().x, invadeLine.getStartPoint().y, invadeLine.getEndPoint().x, invadeLine.getEndPoint().y, mPaint);
            // 线的起点和终点画成实心圆点
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(startPoint.x, startPoint.y, RADIUS, mPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, RADIUS, mPaint);
            // 计算线条与水平方向的夹角
            float angleB = (float) Math.toDegrees(Math.atan2(endPoint.y - centerPoint.y, endPoint.x - centerPoint.x));
            if (angleB < 0) {//--90 °~0 °
                angleB = 180 + angleB;
            }
            if (angleB == 0) {
                angleB = 180f;
            }
            // save and restore bracket the rotation that getBitmap applies, so it does not carry
            // over to the next line.
            canvas.save();
            Bitmap tempBitmap = getBitmap(invadeLine, angleB, canvas, centerPoint);
            if (tempBitmap != null) {
                // The top-left corner is offset by half the bitmap size, so its center sits on the
                // line's midpoint, which is also the rotation pivot.
                canvas.drawBitmap(tempBitmap, centerPoint.x - tempBitmap.getWidth() / 2, centerPoint.y - tempBitmap.getHeight() / 2, mPaint);
            }
            canvas.restore();
        }
    }

    /**
     * Chooses the icon from the selected or unselected set by checkMode, and rotates the canvas
     * about the center as a side effect, so the caller must draw right after and then restore. For
     * A_TO_B and B_TO_A the two one-way icons are passed to fittingDirection in opposite order.
     * TO_A_B and any other mode rotate by the full angle.
     */
    private Bitmap getBitmap(InvadeLine item, float angleB, Canvas canvas, Point centerPoint) {
        Bitmap decodeResource;
        if (item.isCurrent()) {
            if (item.getCheckMode() == A_TO_B) {
                decodeResource = fittingDirection(angleB, canvas, centerPoint, R.mipmap.icon_selected_a_alarm, R.mipmap.icon_selected_b_alarm);
            } else if (item.getCheckMode() == B_TO_A) {
                decodeResource = fittingDirection(angleB, canvas, centerPoint, R.mipmap.icon_selected_b_alarm, R.mipmap.icon_selected_a_alarm);
            } else if (item.getCheckMode() == TO_A_B) {
                decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_selected_ab_alarm);
                canvas.rotate(angleB, centerPoint.x, centerPoint.y);
            } else {
                decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_no_selected_alarm);
                canvas.rotate(angleB, centerPoint.x, centerPoint.y);
            }
        } else {
            if (item.getCheckMode() == A_TO_B) {
                decodeResource = fittingDirection(angleB, canvas, centerPoint, R.mipmap.icon_unselected_a_alarm, R.mipmap.icon_unselected_b_alarm);
            } else if (item.getCheckMode() == B_TO_A) {
                decodeResource = fittingDirection(angleB, canvas, centerPoint, R.mipmap.icon_unselected_b_alarm, R.mipmap.icon_unselected_a_alarm);
            } else if (item.getCheckMode() == TO_A_B) {
                decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_unselected_ab_alarm);
                canvas.rotate(angleB, centerPoint.x, centerPoint.y);
            } else {
                decodeResource = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_no_selected_alarm);
                canvas.rotate(angleB, centerPoint.x, centerPoint.y);
            }
        }
        return decodeResource;
    }

    /**
     * Keeps the rotation within -90 to 90 degrees and switches to the second icon when the angle
     * is past 90. For example, angle 180 (a horizontal line) uses icon_b_alarm with rotation 0,
     * and angle 45 uses icon_a_alarm rotated 45.
     */
    private Bitmap fittingDirection(float angleB, Canvas canvas, Point centerPoint, int icon_a_alarm, int icon_b_alarm) {
        Bitmap decodeResource;
        if (angleB <= 90) {
            decodeResource = BitmapFactory.decodeResource(getResources(), icon_a_alarm);
        } else {
            decodeResource = BitmapFactory.decodeResource(getResources(), icon_b_alarm);
            angleB = angleB - 180;
        }
        canvas.rotate(angleB, centerPoint.x, centerPoint.y);
        return decodeResource;
    }

    /**
     * Draws only the interior grid lines, 14 horizontal and 21 vertical, and skips the view edges.
     * These lines and the edges are where refactorPoint snaps points.
     */
    private void drawBaseLine(Canvas canvas) {
        // 绘制辅助线
        mPaint.setColor(Color.WHITE);
        // setAlpha must follow setColor, because setColor replaces the alpha.
        mPaint.setAlpha(100);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1.0f);

        // 画基准线（网格）
        // 横线
        for (int i = 1; i < ROW_COUNT; i++) {
            canvas.drawLine(0f, mCellHeight * i, mWidth, mCellHeight * i, mPaint);
        }
        // 竖线
        for (int i = 1; i < COLUMN_COUNT; i++) {
            canvas.drawLine(mCellWidth * i, 0f, mCellWidth * i, mHeight, mPaint);
        }
    }

    /**
     * Consumes every event. ACTION_DOWN decides what the gesture targets: a handle of the current
     * line, a vertex of the current region, a new vertex inserted on a region edge, or empty
     * space. ACTION_MOVE drags that target, or creates a new line when the gesture began in empty
     * space. ACTION_UP treats a short gesture as a tap that cycles the direction or appends a
     * vertex, and UP and CANCEL reset per-gesture state through motionActionUp.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int moveX = (int) event.getX();
        int moveY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = moveX;
                mDownY = moveY;
                mIsWaitUpEvent = true;
                // The timer clears mIsWaitUpEvent after 250 ms. A longer press can then drag a
                // line handle without first leaving the click range.
                postDelayed(mTimerForUpEvent, MAX_INTERVAL_FOR_CLICK);
                // 判断是否按下圆点
                if (mLines.isEmpty() || mCurrentLine == null) {// 没有线条或没有当前线条
                    mIsOutOfPoint = true;
                    break;
                }
                Point centerPoint = mCurrentLine.getCenterPoint();
                Point startPoint = mCurrentLine.getStartPoint();
                Point endPoint = mCurrentLine.getEndPoint();
                if (centerPoint == null || startPoint == null || endPoint == null) {
                    break;
                }
                // The center uses the larger CENTER_POINT_RADIUS (20dp) and each end uses RADIUS*4
                // (12dp). When handles are close, more than one flag can be true, and ACTION_MOVE
                // checks the center first.
                mInsideCenterPoint = isInsidePoint(CENTER_POINT_RADIUS, moveX, moveY, centerPoint.x, centerPoint.y);
                mInsideStartPoint = isInsidePoint(RADIUS * 4, moveX, moveY, startPoint.x, startPoint.y);
                mInsideEndPoint = isInsidePoint(RADIUS * 4, moveX, moveY, endPoint.x, endPoint.y);
                if (mInsideCenterPoint || mInsideStartPoint || mInsideEndPoint) {
                    break;
                }
                // 此时已确定动作发生在点位外
                mIsOutOfPoint = true;
                // 是否点击到区域内已存在的圆点
                for (int i = 0; i < mCurrentPoints.size(); i++) {
                    if (isInsidePoint(RADIUS * 4, moveX, moveY, mCurrentPoints.get(i).x, mCurrentPoints.get(i).y)) {
                        mTouchPointPosition = i;
                        return true;
                    }
                }
                // 是否点击到已存在的区域线上
                int isInLines = isInAreaLines(moveX, moveY);
                // At the vertex cap an edge touch inserts nothing, and the gesture goes on as one
                // in empty space.
                if (isInLines == -1 || mCurrentPoints.size() >= mMaxPointCount) {
                    break;
                }
                mCurrentPoints.add(isInLines, refactorPoint(new Point(moveX, moveY)));// 在区域线中添加新点
                mTouchPointPosition = isInLines;
                return true;
            case MotionEvent.ACTION_MOVE:
                // 画线及画圆点
                // 移动已存在的圆点
                if (mTouchPointPosition > -1 && mTouchPointPosition < mCurrentPoints.size()) {
                    if (moveX < 0) {
                        moveX = 0;
                    }
                    if (moveX > mWidth) {
                        moveX = mWidth;
                    }
                    if (moveY < 0) {
                        moveY = 0;
                    }
                    if (moveY > mHeight) {
                        moveY = mHeight;
                    }
                    // The dragged vertex cannot be dropped within RADIUS*4 of another vertex.
                    boolean takeUpExist = false;// 是否已经在其它点位上存在
                    for (Point point : mCurrentPoints) {
                        // The identity comparison excludes only the dragged vertex itself, so
                        // another vertex with equal coordinates still counts.
                        if (point != mCurrentPoints.get(mTouchPointPosition)
                                && isInsidePoint(RADIUS * 4, moveX, moveY, point.x, point.y)) {
                            takeUpExist = true;
                            break;
                        }
                    }
                    // A refused move leaves the vertex at its last position and skips the redraw.
                    if (takeUpExist) {
                        return true;
                    }
                    mCurrentPoints.get(mTouchPointPosition).x = moveX;
                    mCurrentPoints.get(mTouchPointPosition).y = moveY;
                    refactorPoint(mCurrentPoints.get(mTouchPointPosition));
                    invalidate();
                } else {// 新增线
                    // Either axis must move more than RADIUS*2. The flag stops ACTION_UP from
                    // treating the gesture as a tap that adds a vertex.
                    boolean outOfMaxRange = Math.abs(moveX - mDownX) > RADIUS * 2 || Math.abs(moveY - mDownY) > RADIUS * 2;// 移动超出最大范围
                    mMoveWithoutPoint = outOfMaxRange;
                    if (mAddLineFalseInAction) {// 当前动作中不继续处理
                        break;
                    }
                    // From empty space nothing happens until the finger is more than
                    // MAX_DISTANCE_FOR_CLICK (100 px) away on either axis. addLine then draws a
                    // line from the down point to the finger, and the end flag makes the rest of
                    // the gesture drag its end.
                    if (mIsOutOfPoint) {
                        if (!isOutOfMaxClickRange(moveX, moveY)) {// 在点击范围内，暂不添加线
                            break;
                        }
                        if (!mInsideEndPoint) {// 起始点离开点位后添加一条新的线条
                            if (!addLine(mDownX, mDownY, moveX, moveY)) {
                                break;
                            }
                            mInsideCenterPoint = false;
                            mInsideStartPoint = false;
                            mInsideEndPoint = true;
                        }
                    }
                    Point myCenterPoint = mCurrentLine.getCenterPoint();
                    Point myStartPoint = mCurrentLine.getStartPoint();
                    Point myEndPoint = mCurrentLine.getEndPoint();
                    // Line handles move only when the gesture started on one of them or the line
                    // count is within mMaxLineCount. They also wait until the click timer has
                    // expired or the finger has left the click range, so a tap on the center
                    // handle does not shift the line.
                    if ((mInsideCenterPoint || mInsideStartPoint || mInsideEndPoint || (mLines.size() <= mMaxLineCount)) && (!mIsWaitUpEvent || isOutOfMaxClickRange(moveX, moveY))) {
                        // A collapsed line can only be stretched by its end, never moved whole.
                        if (lineInPoint()) {// 如果当前线条已折叠为一个点，则只处理后一个圆点的移动
                            mInsideCenterPoint = false;
                            mInsideStartPoint = false;
                            mInsideEndPoint = true;
                            movePoints(moveX, moveY, myCenterPoint, myEndPoint, myStartPoint.x + myEndPoint.x, myStartPoint.y + myEndPoint.y);
                        } else {
                            if (mInsideCenterPoint) {
                                if (mIsWaitUpEvent && isOutOfMaxClickRange(moveX, moveY)) {// 此时已确定在点击范围外按下，则取消单选的等待
                                    mIsWaitUpEvent = false;
                                    removeCallbacks(mTimerForUpEvent);
                                }
                                // Delta from the current center to the finger. Applying it to both
                                // ends keeps the line's shape while it follows the finger.
                                int movedPositionX = moveX - myCenterPoint.x;// move事件间X轴位移
                                int movedPositionY = moveY - myCenterPoint.y;// move事件间Y轴位移
                                // The whole line moves only when both ends would stay inside the
                                // view. For example, with width 1080 and an end at x 1000, a delta
                                // of +100 fails this test.
                                if (myStartPoint.x + movedPositionX >= 0 && myStartPoint.x + movedPositionX <= mWidth && myStartPoint.y + movedPositionY >= 0 && myStartPoint.y + movedPositionY <= mHeight && myEndPoint.x + movedPositionX >= 0 && myEndPoint.x + movedPositionX <= mWidth && myEndPoint.y + movedPositionY >= 0 && myEndPoint.y + movedPositionY <= mHeight) {// 起始点和结束点在外部矩形框内
                                    myStartPoint.x = myStartPoint.x + movedPositionX;
                                    myStartPoint.y = myStartPoint.y + movedPositionY;
                                    myEndPoint.x = myEndPoint.x + movedPositionX;
                                    myEndPoint.y = myEndPoint.y + movedPositionY;

                                    // Each end is snapped separately, so either end can shift by
                                    // up to half a cell on one axis after the move.
                                    refactorPoint(myStartPoint);
                                    refactorPoint(myEndPoint);
                                    myCenterPoint.x = (myStartPoint.x + myEndPoint.x) / 2;
                                    myCenterPoint.y = (myStartPoint.y + myEndPoint.y) / 2;
                                    invalidate();
                                } else {
                                    // 直接触碰到控件边缘处时，先切换至x轴2边的边缘。
                                    if ((myStartPoint.x + movedPositionX <= 0 || myStartPoint.x + movedPositionX >= mWidth || myEndPoint.x + movedPositionX <= 0 || myEndPoint.x + movedPositionX >= mWidth)
                                            && !(myStartPoint.y + movedPositionY < 0 || myStartPoint.y + movedPositionY > mHeight || myEndPoint.y + movedPositionY < 0 || myEndPoint.y + movedPositionY > mHeight)) {
                                        myStartPoint.y = myStartPoint.y + movedPositionY;
                                        myEndPoint.y = myEndPoint.y + movedPositionY;
                                        refactorPoint(myStartPoint);
                                        refactorPoint(myEndPoint);
                                        myCenterPoint.x = (myStartPoint.x + myEndPoint.x) / 2;
                                        myCenterPoint.y = (myStartPoint.y + myEndPoint.y) / 2;
                                        invalidate();
                                    } else if (myStartPoint.y + movedPositionY <= 0 || myStartPoint.y + movedPositionY >= mHeight || myEndPoint.y + movedPositionY <= 0 || myEndPoint.y + movedPositionY >= mHeight) {// 直接触碰到控件边缘处时，先切换至y轴2边的边缘。
                                        if (myStartPoint.x + movedPositionX < 0 || myStartPoint.x + movedPositionX > mWidth || myEndPoint.x + movedPositionX < 0 || myEndPoint.x + movedPositionX > mWidth) {
                                            break;
                                        } else {
                                            myStartPoint.x = myStartPoint.x + movedPositionX;
                                            myEndPoint.x = myEndPoint.x + movedPositionX;
                                            refactorPoint(myStartPoint);
                                            refactorPoint(myEndPoint);
                                            myCenterPoint.x = (myStartPoint.x + myEndPoint.x) / 2;
                                            myCenterPoint.y = (myStartPoint.y + myEndPoint.y) / 2;
                                            invalidate();
                                        }
                                    }
                                }
                            } else if (mInsideStartPoint) {
                                // Dragging an end clears the direction to NO_SELECTED. The line's
                                // center must then be tapped again before linesHasDirections or
                                // checkLinesSet pass.
                                mCurrentLine.setCheckMode(NO_SELECTED);
                                movePoints(moveX, moveY, myCenterPoint, myStartPoint, myStartPoint.x + myEndPoint.x, myStartPoint.y + myEndPoint.y);
                            } else if (mInsideEndPoint) {
                                mCurrentLine.setCheckMode(NO_SELECTED);
                                movePoints(moveX, moveY, myCenterPoint, myEndPoint, myStartPoint.x + myEndPoint.x, myStartPoint.y + myEndPoint.y);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指未移动，则进行单选操作
                if (Math.abs(moveX - mDownX) <= MAX_DISTANCE_FOR_CLICK && Math.abs(moveY - mDownY) <= MAX_DISTANCE_FOR_CLICK) {
                    if (onSingleClick(moveX, moveY)) {
                        mIsOutOfPoint = false;
                        motionActionUp();
                        return true;
                    }
                }
                // 本次UP事件未发生移动，则认为是单击事件
                if (!mMoveWithoutPoint && mTouchPointPosition == -1 && mCurrentPoints.size() < mMaxPointCount && !mIsDefaultViewStatus && mIsOutOfPoint) {
                    if (linesHasDirections()) {
                        // When there are no lines, addLineArea creates area 1 whose point list is
                        // mCurrentPoints itself, so the vertex added next lands in that new
                        // region.
                        addLineArea();// 添加区域
                        mCurrentPoints.add(refactorPoint(new Point(moveX, moveY)));
                        invalidate();
                    } else {
                        ToastUtilsB.show(R.string.line_error);
                    }
                } else if (mIsDefaultViewStatus && !mInsideCenterPoint && !mInsideStartPoint && !mInsideEndPoint) {// 当前是默认画布状态，需要删除默认画布，然后进入画线状态
                    // The first tap in the default full-view state drops the default area and
                    // starts area 1 from the tapped point; a drag of the line's handles keeps it.
                    // removeCurrentArea calls the area listener, so setOnAreaChangeListener must
                    // have been called first.
                    removeCurrentArea(false);
                    mCurrentPoints.add(refactorPoint(new Point(moveX, moveY)));
                    addLineArea(new InvadeLine(true, new AlarmRegion(1, true, getContext().getString(R.string.area) + "1", mCurrentPoints, 0)));
                    invalidate();
                    mIsDefaultViewStatus = false;
                } else if (mCurrentPoints.size() >= mMaxPointCount && mTouchPointPosition == -1 && !mInsideCenterPoint && !mInsideStartPoint && !mInsideEndPoint) {
                    ToastUtilsB.show(R.string.max_point_num);// 当前区域已达到最大点数
                }
                // mIsOutOfPoint is cleared here, since motionActionUp resets every other
                // per-gesture field but not this one.
                mIsOutOfPoint = false;
                motionActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsOutOfPoint = false;
                motionActionUp();
                break;
        }
        return true;
    }

    /**
     * Copies by writing the list to JSON text with fastjson and parsing it back, so the result
     * shares no list or Point objects with the input.
     */
    private static List<InvadeLine> deepCopy(List<InvadeLine> successes) {
        return JSON.parseArray(JSON.toJSONString(successes), InvadeLine.class);
    }

    /**
     * The threshold is CENTER_POINT_RADIUS*4 on each axis separately, which makes a box rather
     * than a circle. For example, ends 60dp apart in x and 70dp in y count as collapsed.
     */
    private boolean lineInPoint() {
        Point startPoint = mCurrentLine.getStartPoint();
        Point endPoint = mCurrentLine.getEndPoint();
        return startPoint == null || endPoint == null || (Math.abs(startPoint.x - endPoint.x) <= CENTER_POINT_RADIUS * 4 && Math.abs(startPoint.y - endPoint.y) <= CENTER_POINT_RADIUS * 4);
    }

    /**
     * The parameter named endPoint is whichever end is being dragged. It is moved to the finger
     * and snapped first, and then forced onto the view edge when the finger is at or past it. v
     * and v2 are the start+end sums passed in by the caller, halved into the center.
     */
    private void movePoints(int moveX, int moveY, Point centerPoint, Point endPoint, int v, int v2) {
        // The end first takes the finger position, then refactorPoint snaps one coordinate using
        // the raw finger position. The edge clamps come after snapping, so a finger at or beyond
        // the view pins that axis to 0 or to the view size.
        endPoint.set(moveX, moveY);
        refactorPoint(endPoint, moveX, moveY);
        if (moveX <= 0) {
            endPoint.x = 0;
        }
        if (moveY <= 0) {
            endPoint.y = 0;
        }
        if (moveX >= mWidth) {
            endPoint.x = mWidth;
        }
        if (moveY >= mHeight) {
            endPoint.y = mHeight;
        }
        Point myCenterPoint = centerPoint;
        if (myCenterPoint == null) {
            myCenterPoint = new Point();
        }
        myCenterPoint.x = v / 2;
        myCenterPoint.y = v2 / 2;
        invalidate();
    }

    /**
     * Only a tap on the center handle counts. From -1 the direction becomes 0 and from 0 it
     * becomes 1, while any mode of 1 or more, TO_A_B included, goes back to A_TO_B.
     */
    private boolean onSingleClick(int moveX, int moveY) {
        if (mInsideCenterPoint) {
            if ((mCurrentLine.getCheckMode() + 1) > B_TO_A) {
                mCurrentLine.setCheckMode(A_TO_B);
            } else {
                mCurrentLine.setCheckMode(mCurrentLine.getCheckMode() + 1);
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Resets every per-gesture field except mIsOutOfPoint. It also cancels the pending timer, so a
     * timer from this gesture cannot clear mIsWaitUpEvent during the next one.
     */
    private void motionActionUp() {
        mTouchPointPosition = -1;
        mMoveWithoutPoint = false;
        mInsideCenterPoint = false;
        mInsideStartPoint = false;
        mInsideEndPoint = false;
        mIsWaitUpEvent = false;
        mAddLineFalseInAction = false;
        removeCallbacks(mTimerForUpEvent);
    }

    /**
     * Posted on each ACTION_DOWN and removed on UP or CANCEL. When it fires it only clears
     * mIsWaitUpEvent.
     */
    private Runnable mTimerForUpEvent = new Runnable() {
        @Override
        public void run() {
            if (!mIsWaitUpEvent) {
                return;
            }
            mIsWaitUpEvent = false;
        }
    };

    /**
     * mLines becomes the caller's list itself, not a copy, so later edits in the view show up
     * there and through getLineAreas. Before the first layout it waits for the view's size.
     */
    public void setLineRegionData(List<InvadeLine> lineAreas) {
        if (lineAreas == null) {
            return;
        }
        if (!isAttachedToWindow()) {// 尚未布局时画布无尺寸，待布局后再设置
            post(() -> setLineRegionData(lineAreas));
            return;
        }
        // For each line: give a missing region or point list the full-view rectangle, take the
        // point list of the line flagged current as mCurrentPoints, and snap every vertex. Regions
        // are then renamed by list position, so the n-th line gets the area string plus n whatever
        // its region index.
        for (int i = 0; i < lineAreas.size(); i++) {
            checkArea(lineAreas.get(i));
            if (lineAreas.get(i).isCurrent()) {
                mCurrentPoints = lineAreas.get(i).getRegion().getPoints();
            }
            // 坐标需要根据实际画布大小转化
            for (Point point : lineAreas.get(i).getRegion().getPoints()) {
                refactorPoint(point);
            }
            lineAreas.get(i).getRegion().setName(getContext().getString(R.string.area) + (i + 1));// 按顺序重新命名区域
        }
        mLines = lineAreas;// 赋值时自动选中第一条线
        if (!mLines.isEmpty()) {
            mCurrentLine = mLines.get(0);
        }
        // The reset snapshot is taken from the snapped points before the bounds clamp below, and
        // taking it turns off the reset to the default view.
        setInitLineAreas(mLines);// 配置初始值线条

        // 进行越界修复
        for (InvadeLine item : mLines) {
            checkInvadeArea(item);
        }

        invalidate();
    }

    /**
     * Gives a line with no region a blank AlarmRegion, and a region with no points the full-view
     * rectangle, corners clockwise from top-left.
     */
    private void checkArea(InvadeLine item) {
        AlarmRegion alarmRegion = item.getRegion();
        if (alarmRegion == null) {
            alarmRegion = new AlarmRegion();
            item.setRegion(alarmRegion);
        }
        if (alarmRegion.getPoints() == null) {
            List<Point> defaultArea = new ArrayList<>();
            defaultArea.add(new Point(0, 0));
            defaultArea.add(new Point(mWidth, 0));
            defaultArea.add(new Point(mWidth, mHeight));
            defaultArea.add(new Point(0, mHeight));
            alarmRegion.setPoints(defaultArea);
        }
    }

    /**
     * Returns the plain average of the vertices, using integer division, rather than the area
     * centroid. For example, (0,0), (100,0) and (100,100) give (66,33).
     */
    private Point getGravityPoint(List<Point> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        int sumX = 0;
        int sumY = 0;
        for (Point point : points) {
            sumX += point.x;
            sumY += point.y;
        }
        return new Point(sumX / points.size(), sumY / points.size());
    }

    /**
     * Adds a new area that covers the whole view, with a default line, makes it current and
     * returns its index. It returns -1 after a toast when mLines is at mMaxLineCount or when any
     * region has fewer than three vertices.
     */
    public int addArea() {
        if (mLines.size() >= mMaxLineCount) {// 已达到最大数量
            ToastUtilsB.show(R.string.max_area_num);// 已达到最大区域数量
            return -1;
        }
        if (!checkAreasPoints()) {
            return -1;
        }
        int next = pickValidIndex();
        mIsDefaultViewStatus = false;
        addAreaStartPoint(next);
        return next;
    }

    /**
     * Removes the first line flagged current, passes its name to the listener and selects the last
     * remaining line. When no line is left it clears mCurrentPoints and mCurrentLine, and when no
     * line is flagged current it does nothing.
     */
    public void removeCurrentArea(boolean needToast) {
        int checkedIndex = getCheckedIndex();
        if (mLines == null || checkedIndex < 0 || checkedIndex >= mLines.size()) {
            return;
        }
        String name = mLines.get(checkedIndex).getRegion().getName();
        mLines.get(checkedIndex).setCurrent(false);// 取消当前标记
        mLines.remove(checkedIndex);
        mOnAreaChangeListener.call(name);

        int nextIndex = mLines.size() - 1;// 删除当前后再按照list中最后一个处理
        if (nextIndex >= 0) {
            if (needToast) {
                // 已删除当前{0}
                ToastUtilsB.show(getResources().getString(R.string.removed_area, name));
            }
            mLines.get(nextIndex).setCurrent(true);
            mCurrentPoints = mLines.get(nextIndex).getRegion().getPoints();
            mCurrentLine = mLines.get(nextIndex);
        } else {
            if (needToast) {
                ToastUtilsB.show(R.string.removed_all_lines_areas);// 已删除全部线条和区域
            }
            mCurrentPoints = new ArrayList<>();
            mCurrentLine = null;
        }
        invalidate();
    }

    /**
     * Runs only when there are no lines. The default full-view area is snapshotted for reset, and
     * reset returns to the default state. Before the first layout it waits for the view's size.
     */
    public void initAreas() {
        if (!mLines.isEmpty()) {
            return;
        }
        if (!isAttachedToWindow()) {// 尚未布局时画布无尺寸，待布局后再设置
            post(this::initAreas);
            return;
        }
        mIsDefaultViewStatus = true;
        // 默认添加一个覆盖全屏的区域，使用户可以直接编辑条件或绘制区域
        List<Point> defaultArea = new ArrayList<>();
        defaultArea.add(new Point(0, 0));
        defaultArea.add(new Point(mWidth, 0));
        defaultArea.add(new Point(mWidth, mHeight));
        defaultArea.add(new Point(0, mHeight));
        mCurrentPoints = defaultArea;// 区域当前点被设置
        // The default area and its line use index 1. initLine stretches the line across the full
        // width, mNextPointSpace dp below the middle.
        InvadeLine item = new InvadeLine(true, new AlarmRegion(1, true, getContext().getString(R.string.area) + "1", defaultArea, 0));
        initLine(item);
        addLineArea(item);
        mCurrentLine = item;
        // The snapshot is taken after the add, so a reset restores this single default area and
        // its line.
        mInitLines = deepCopy(mLines);// 设置还原的数据
        mResetIsDefaultView = true;
        invalidate();
    }

    public void resetView() {
        // A fresh copy each time keeps the snapshot reusable for later resets, and from here on
        // mLines is no longer any list passed in to setLineRegionData. The first line becomes
        // mCurrentLine without changing the isCurrent flags carried in the copy. When
        // mResetIsDefaultView is false, mIsDefaultViewStatus keeps its current value.
        mLines = deepCopy(mInitLines);
        if (mResetIsDefaultView) {
            mIsDefaultViewStatus = true;
        }
        if (!mLines.isEmpty()) {
            mCurrentPoints = mLines.get(0).getRegion().getPoints();
            mCurrentLine = mLines.get(0);
        } else {
            mCurrentPoints = new ArrayList<>();// 清空所有点
            mCurrentLine = null;
        }
        invalidate();
    }

    /**
     * 判断当前区域和线条是否合法
     */
    public boolean checkLinesSet() {
        // Stops at the first failing line and shows one toast. The end points are checked before
        // the direction, so a line failing both checks reports the missing line.
        for (InvadeLine item : mLines) {
            // 线的起点终点均不能为null
            if (item.getStartPoint() == null || item.getEndPoint() == null) {
                ToastUtilsB.show(R.string.area_least_one_line);// 区域内至少有一条有效报警线
                return false;
            }
            // 已设置方向
            if (item.getCheckMode() < 0) {
                ToastUtilsB.show(R.string.line_error);// 必须给线条设置方向
                return false;
            }
        }
        return true;
    }

    /**
     * Every region needs at least three vertices to form a polygon. The first region short of that
     * shows the region toast and fails the check, and every line here must have a region.
     */
    public boolean checkAreasPoints() {
        for (InvadeLine item : mLines) {
            // 区域的点数大于等于3
            if (item.getRegion().getPoints().size() < 3) {
                ToastUtilsB.show(R.string.region_error);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty string when no line is flagged current.
     */
    public String getCurrentAreaName() {
        for (InvadeLine item : mLines) {
            if (item.isCurrent()) {
                return item.getRegion().getName();
            }
        }
        return "";
    }

    /**
     * Takes a deep copy, so later edits to the passed list do not change what resetView restores.
     */
    public void setInitLineAreas(List<InvadeLine> lineAreas) {
        mInitLines = deepCopy(lineAreas);
        mResetIsDefaultView = false;
    }

    public void setOnAreaChangeListener(Action1<String> onAreaChangeListener) {
        mOnAreaChangeListener = onAreaChangeListener;
    }

    /**
     * 检查是否有非法点，并进行修复
     */
    private void checkInvadeArea(InvadeLine item) {
        // Clamps each vertex into 0..mWidth by 0..mHeight; for example, (-5, 2000) in a 1080 by
        // 600 view becomes (0, 600). A null point list becomes an empty one.
        if (item.getRegion().getPoints() == null) {
            item.getRegion().setPoints(new ArrayList<>());
        }
        List<Point> points = item.getRegion().getPoints();
        for (Point point : points) {
            // 修复点位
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
    }

    /**
     * 设置目前的最大点数（最多绘制多少个点构成一个区域）
     */
    public void setMaxPointCount(int maxPointCount) {
        // A value of zero or less stops touch from adding or inserting any vertex.
        mMaxPointCount = maxPointCount;
    }

    /**
     * 设置最大区域数（支持多少个区域）
     */
    public void setMaxRegionCount(int maxRegionCount) {
        // Negative values are stored as 0.
        this.mMaxRegionCount = maxRegionCount;
        if (maxRegionCount < 0) {
            this.mMaxRegionCount = 0;
        }
    }

    // 获取当前选中的位置，单选下标
    public int getCheckedIndex() {
        // When more than one line is flagged, the first one wins.
        if (mLines == null) {
            return -1;
        }
        for (int i = 0; i < mLines.size(); i++) {
            if (mLines.get(i).isCurrent()) {// 区域已选中
                return i;
            }
        }
        return -1;
    }

    /**
     * An index below zero leaves every line unselected and mCurrentPoints and mCurrentLine
     * unchanged.
     */
    public void selectArea(final int index) {
        // An index at or beyond the size returns with no change and no redraw.
        if (mLines == null || index >= mLines.size()) {
            return;
        }
        for (int i = 0; i < mLines.size(); i++) {
            if (i == index) {
                mLines.get(i).setCurrent(true);// 区域已选中
                mCurrentPoints = mLines.get(i).getRegion().getPoints();
                mCurrentLine = mLines.get(i);
            } else {
                mLines.get(i).setCurrent(false);// 区域未选中
            }
        }
        invalidate();
    }

    public void setMaxLineCount(int maxLineCount) {
        mMaxLineCount = maxLineCount;
    }

    // 获取所有的线条集
    public List<InvadeLine> getLineAreas() {
        // Returns the live list, so the caller sees and can change the view's own data.
        return mLines;
    }

    /**
     * 对圆点坐标进行校正，吸附到网格线上
     */
    private Point refactorPoint(final Point point) {
        return refactorPoint(point, point.x, point.y);
    }

    /**
     * Writes only one coordinate of point: whichever of x or y is nearest a surrounding grid line,
     * with ties going to left, then right, then top. For example, with cells 49.09 by 40, (100,
     * 300) is 1.82 from the left line, 47.27 from the right and 20 from the lines above and below,
     * so x becomes 98 and y stays 300. The point is changed in place and returned.
     */
    private Point refactorPoint(Point point, int x, int y) {
        double skipWidthX = (int) (x / mCellWidth) * mCellWidth;// 跳过的宽度
        double skipHeightY = (int) (y / mCellHeight) * mCellHeight;// 跳过的高度
        double rightX = skipWidthX + mCellWidth;// 右边格子线
        double bottomY = skipHeightY + mCellHeight;// 下边格子线
        double disLeft = getDecimalPart(x / mCellWidth) * mCellWidth;// X方向到左边格子线的像素距离
        double disRight = mCellWidth - disLeft;
        double disTop = getDecimalPart(y / mCellHeight) * mCellHeight;// Y方向到上边格子线的像素距离
        double disBottom = mCellHeight - disTop;
        //找到与XY距离最小的格子线，调整为格子线坐标
        if (isMinDistance(disLeft, disRight, disTop, disBottom)) {
            // x =（左边格子）
            point.x = (int) Math.round(skipWidthX);
        } else if (isMinDistance(disRight, disLeft, disTop, disBottom)) {
            // x =（右边格子）
            point.x = (int) Math.round(rightX);
        } else if (isMinDistance(disTop, disRight, disLeft, disBottom)) {
            // y =（上边格子）
            point.y = (int) Math.round(skipHeightY);
        } else {
            // y =（下边格子）
            point.y = (int) Math.round(bottomY);
        }

        return point;
    }

    /**
     * Fractional part taken through decimal string forms, e.g. 2.037 minus 2. A negative input
     * gives a negative fraction, since the long cast truncates toward zero.
     */
    private double getDecimalPart(double num) {
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Double.toString((long) num));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 判断a是否小于等于b、c、d
     */
    private boolean isMinDistance(double a, double b, double c, double d) {
        if (a <= b && a <= c && a <= d) {
            return true;
        }
        return false;
    }

    /**
     * 判断点击点是否点到了其它点
     */
    private boolean isInsidePoint(int range, int downX, int downY, int pointX, int pointY) {
        int devX = Math.abs(downX - pointX);
        int devY = Math.abs(downY - pointY);
        return Math.sqrt(devX * devX + devY * devY) <= range;
    }

    /**
     * True when the touch is strictly within RADIUS*4 of the segment between the two points,
     * measured by pointToLine.
     */
    private boolean touchInLine(Point downPoint, Point preMove, int downX, int downY) {
        double space = pointToLine(downPoint.x, downPoint.y, preMove.x, preMove.y, downX, downY);// 点到直线间距
        return space < RADIUS * 4;
    }

    private boolean isInLine(Point centerPoint, Point preMove, int downX, int downY) {
        double space = pointToLine(centerPoint.x, centerPoint.y, preMove.x, preMove.y, downX, downY);// 点到直线间距
        return space <= CENTER_POINT_RADIUS;
    }

    /**
     * 判断点是否在某线上
     */
    private int isInAreaLines(int downX, int downY) {
        // The closing edge from the last vertex back to the first is tested before the others and
        // maps to appending at the end. With only two vertices that edge is the same as the first
        // one, so it returns 1, between them. Otherwise the first edge i to i+1 within reach gives
        // i+1, and the result is -1 with fewer than two vertices or no hit.
        if (mCurrentPoints.size() <= 1) {
            return -1;
        }
        if (touchInLine(mCurrentPoints.get(0), mCurrentPoints.get(mCurrentPoints.size() - 1), downX, downY)) {// 如果触碰在起始点和终点间的线上
            if (mCurrentPoints.size() == 2) {
                return 1;
            }
            return mCurrentPoints.size();
        }
        for (int i = 0; i < mCurrentPoints.size() - 1; i++) {
            if (touchInLine(mCurrentPoints.get(i), mCurrentPoints.get(i + 1), downX, downY)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * True once the finger is more than 100 px from the down point on either axis, which makes a
     * square rather than a circle.
     */
    private boolean isOutOfMaxClickRange(int moveX, int moveY) {
        return Math.abs(moveX - mDownX) > MAX_DISTANCE_FOR_CLICK || Math.abs(moveY - mDownY) > MAX_DISTANCE_FOR_CLICK;
    }

    private double lineSpace(double x1, double y1, double x2, double y2) {
        double lineLength = 0;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineLength;
    }

    /**
     * Distance from (x, y) to the segment. When the angle at one end is right or obtuse, the
     * nearest point is that end and its distance is returned; otherwise it is the triangle height
     * 2s/a from Heron's area. For example, for segment (0,0)-(4,0) and point (2,3), a is 4, b and
     * c are about 3.606, the area is 6 and the distance is 3.
     */
    private double pointToLine(double x1, double y1, double x2, double y2, double x, double y) {
        double space = 0;
        double a, b, c;
        a = lineSpace(x1, y1, x2, y2);// 线段的长度
        b = lineSpace(x1, y1, x, y);// (x1,y1)到点的距离
        c = lineSpace(x2, y2, x, y);// (x2,y2)到点的距离
        if (c + b == a) {// 点在线段上
            space = 0;
            return space;
        }
        if (a <= 0.000001) {// 不是线段，是一个点
            space = b;
            return space;
        }
        if (c * c >= a * a + b * b) {
            space = b;
            return space;
        }
        if (b * b >= a * a + c * c) {
            space = c;
            return space;
        }
        double p = (a + b + c) / 2;// 半周长
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
        space = 2 * s / a;// 返回点到线的距离（利用三角形面积公式求高）
        return space;
    }

    /**
     * True for an empty list. Any line with a negative checkMode, such as NO_SELECTED, fails it.
     */
    private boolean linesHasDirections() {
        for (InvadeLine item : mLines) {
            if (item.getCheckMode() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A single pass that starts from 1 and steps up each time a line's region index equals the
     * running value; for example, indices 1, 2, 4 give 3.
     */
    private int pickValidIndex() {
        int next = 1;
        for (InvadeLine item : mLines) {
            if (next == item.getRegion().getIndex()) {
                next++;
            }
        }
        return next;
    }

    /**
     * Returns the first line whose start and end are both null, or null when there is none.
     */
    private InvadeLine getUninitLine() {
        for (InvadeLine line : mLines) {
            if (line.getStartPoint() == null && line.getEndPoint() == null) {
                return line;
            }
        }
        return null;
    }

    /**
     * Creates a line from the down point to the finger, both ends snapped, with direction A_TO_B,
     * and makes it current. It fails with a toast and sets mAddLineFalseInAction when the line
     * limit is reached while a line is current, or when any existing line lacks a direction. A new
     * line gets an empty region numbered one above the highest region index.
     */
    private boolean addLine(int moveX, int moveY, int upX, int upY) {
        if (mLines.size() >= mMaxLineCount && mCurrentLine != null) {
            mAddLineFalseInAction = true;// 添加线条失败
            ToastUtilsB.show(R.string.only_one_line);// 已达到最大线条数
            return false;
        }
        if (!linesHasDirections()) {
            mAddLineFalseInAction = true;// 添加线条失败
            ToastUtilsB.show(R.string.line_error);//必须给线条设置方向
            return false;
        }
        int maxIndex = 0;
        for (InvadeLine line : mLines) {
            line.setCurrent(false);
            if (line.getRegion() != null && line.getRegion().getIndex() > maxIndex) {
                maxIndex = line.getRegion().getIndex();
            }
        }
        InvadeLine item;// 当前添加的线条
        if (!mLines.isEmpty()) {
            // With lines present but none current, the first line with no start and no end is
            // reused instead of adding a new one.
            if (mCurrentLine == null) {// 有线条但没有当前线条时，取出一个未初始化的线条
                item = getUninitLine();
                // 初始化区域的点集
                initArea(item);
            } else {
                item = new InvadeLine();
                mLines.add(item);
                initArea(item);// 设置默认值，无点
                item.getRegion().setIndex(maxIndex + 1);
                item.getRegion().setName(getContext().getString(R.string.area) + (maxIndex + 1));
            }
        } else {
            item = new InvadeLine();
            mLines.add(item);
            initArea(item);
            item.getRegion().setIndex(maxIndex + 1);
            item.getRegion().setName(getContext().getString(R.string.area) + (maxIndex + 1));
        }
        setBothPoints(item, moveX, moveY, upX, upY);
        item.setCurrent(true);// 标记该线条正在编辑
        mCurrentLine = item;
        mIsDefaultViewStatus = false;
        item.setCheckMode(A_TO_B);// 默认方向A->B
        initLine(item);
        // mCurrentPoints becomes the line's own region list object, so vertex edits through
        // mCurrentPoints change this region and no other.
        mCurrentPoints = item.getRegion().getPoints();
        invalidate();
        return true;
    }

    /**
     * Fills any missing end with its default position and a missing center with the midpoint. An
     * existing center is kept even if the ends have changed.
     */
    private void initLine(InvadeLine line) {
        setBothPoints(line);
        if (line.getCenterPoint() == null) {// 计算中点坐标
            line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));
        }
    }

    private void setBothPoints(InvadeLine line) {
        setBothPoints(line, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
    }

    /**
     * A pair counts as given unless both coordinates equal DEFAULT_VALUE, so a touch at (-1, 5) is
     * still used. Missing ends default to x 0 and x mWidth at half the height plus mNextPointSpace
     * dp, and each is snapped. For example, height 600 with a 96 px offset gives y 396; the start
     * at x 0 is already on a grid line, so snapping keeps x and leaves y at 396.
     */
    private void setBothPoints(InvadeLine item, int moveX, int moveY, int upX, int upY) {
        // 设置起始点和结束点，未设置的点使用默认位置
        if (moveX != DEFAULT_VALUE || moveY != DEFAULT_VALUE) {// 有值时赋值
            item.setStartPoint(refactorPoint(new Point(moveX, moveY)));
        }
        if (upX != DEFAULT_VALUE || upY != DEFAULT_VALUE) {// 有值时赋值
            item.setEndPoint(refactorPoint(new Point(upX, upY)));
        }
        if (item.getStartPoint() == null || item.getEndPoint() == null) {
            int tempY = mHeight / 2 + ScreenUtils.dip2px(mNextPointSpace);// 初始化y坐标
            if (item.getStartPoint() == null) {// 左右位置为最左最右，不考虑空间问题
                item.setStartPoint(refactorPoint(new Point(0, tempY)));
            }
            if (item.getEndPoint() == null) {
                item.setEndPoint(refactorPoint(new Point(mWidth, tempY)));
            }
        }
    }

    /**
     * Makes sure the line has a region and a point list, then clamps any existing vertices into
     * the view in the same way as checkInvadeArea.
     */
    private void initArea(InvadeLine item) {
        AlarmRegion region = item.getRegion();
        if (region == null) {
            region = new AlarmRegion();
            item.setRegion(region);
        }
        if (region.getPoints() == null) {// 初始化区域
            region.setPoints(new ArrayList<>());
        }
        // 进行越界矫正
        List<Point> points = region.getPoints();
        for (Point point : points) {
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
        // 区域不设置方向
    }

    /**
     * Acts only when the current region has no vertices. With no lines it adds area 1, whose point
     * list is mCurrentPoints itself; with lines it only reports the current area name to the
     * listener, and the new vertex joins the current line's region.
     */
    private void addLineArea() {
        if (mCurrentPoints.isEmpty()) {// 没有区域时，才默认设置为区域1，
            if (mLines.isEmpty()) {// 尚未有任何区域，也没有任何线
                addLineArea(new InvadeLine(true, new AlarmRegion(1, true, getContext().getString(R.string.area) + "1", mCurrentPoints, 0)));
            } else {// 只有线，没有区域，由于区域将跟随当前线条，所有此时名称也跟随当前线条
                mOnAreaChangeListener.call(getCurrentAreaName());
            }
        }
    }

    /**
     * Clears every current flag, then adds a full-view area with the given index and a default
     * line as the new current line. mCurrentLine is set before the add, so it already refers to
     * the new line when the listener is called.
     */
    private void addAreaStartPoint(int nextIndex) {
        if (mLines == null) {
            return;
        }
        for (InvadeLine line : mLines) {
            line.setCurrent(false);
        }
        List<Point> defaultArea = new ArrayList<>();
        defaultArea.add(new Point(0, 0));
        defaultArea.add(new Point(mWidth, 0));
        defaultArea.add(new Point(mWidth, mHeight));
        defaultArea.add(new Point(0, mHeight));
        mCurrentPoints = defaultArea;// 区域当前点被设置
        InvadeLine item = new InvadeLine(true, new AlarmRegion(nextIndex, true, getContext().getString(R.string.area) + nextIndex, defaultArea, 0));
        mCurrentLine = item;
        initLine(item);
        addLineArea(item);
        invalidate();
    }

    /**
     * Appends the line and passes its region name to the listener, which must already be set.
     */
    private void addLineArea(InvadeLine item) {
        mLines.add(item);// 赋值
        mOnAreaChangeListener.call(item.getRegion().getName());
    }
}
