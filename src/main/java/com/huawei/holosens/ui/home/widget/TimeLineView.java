/*
 * Draws a vertical, scrollable and pinch-zoomable time axis, with the latest hour at the top and
 * earlier times further down. Tick marks, hour labels, a rounded track and one bar per record are
 * painted in onDraw; each record bar gets a thumbnail card unless it was merged into a neighbour's
 * group. All positions come from mMaxTimeSeconds, mTickTime and mTickSpace, so getAreaPos,
 * getScrollYOf and getTimeOf map between seconds and pixels the same way. Touch input scrolls,
 * flings or zooms, and taps on a thumbnail are hit-tested against areas recorded during drawing. A
 * polling task reports when scrolling has come to rest.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.live.bean.TimeLineRecord;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 绘制时间轴的控件
 */

public class TimeLineView extends View {
    // 用于缩略图与时间轴的间隔
    private static final int THUMB_MARGIN = ScreenUtils.dip2px(8);
    // 滚动停止检测的间隔, 单位毫秒
    private static final int CHECK_PERIOD = 100;
    private static final int TICK_TEXT_SIZE = 12;
    private static final int TIME_LINE_WIDTH = 8;
    private static final int TICK_LINE_STROKE = 1;
    /**
     * Horizontal gap between the label column and the tick marks.
     */
    private final int mTextTickGap = ScreenUtils.dip2px(1);
    /**
     * Bounds on mOneHourTickSpace (pixels per hour) enforced while pinching; set from 3840 dp and
     * 30 dp in the constructor.
     */
    private final int maxScale;
    private final int minScale;
    // 刻度与刻度的距离, 单位像素
    private double mTickSpace;
    // 每个刻度的时间
    private int mTickTime = 600;
    // 长刻度 间隔 多少 短刻度
    private int mLongTickCount = 6;
    // 因时间范围而计算出的最大刻度
    private int mMaxTickCount;
    // 需要显示的秒数.
    private int mNeedShowSeconds = 0;
    // 最大时间刻度, 即显示的开始时间的秒数
    private int mMaxTimeSeconds = 0;
    // 最小时间刻度, 即显示的截止时间的秒数
    private int mMinTimeSeconds = 0;
    /**
     * End times of the records in reverse list order; mCountPos uses the same indexing.
     */
    private final List<Integer> mEndTimeList = new ArrayList<>();
    // 当前刻度的记录列表
    private final List<Record> mRecordList = new ArrayList<>();
    /**
     * Top-left corner of each drawn thumbnail, in content coordinates, mapped to its record's
     * start second. Filled by drawVideoArea and cleared whenever the zoom changes, so it only
     * holds the areas of the latest draw.
     */
    private final Map<Point, Integer> mRecordArea = new HashMap<>();

    /**
     * Width of the widest label "00:00"; ticks and the track start to the right of it.
     */
    private float mTickTextWidth;
    // 长刻度线长度
    private int mLongTickSize;
    // 短刻度线长度
    private int mShortTickSize;
    /**
     * Screen density, used by the local dip2px; it must be set before that helper is first called.
     */
    private float mDensity;
    private final TextPaint mTickTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // 计数用paint
    private final TextPaint mDigitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Semi-transparent background for the duration and count badges drawn over thumbnails.
     */
    private final Paint mCircleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTimeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mVideoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 一个小时的刻度之间的距离
    private double mOneHourTickSpace;
    // 当前一小时对应的条目
    private int mCurrentStep = 1;
    /**
     * Y of the initial touch (or of the remaining pointer after a second finger lifts); a drag
     * only counts as a scroll once it leaves this by mScrollSlop.
     */
    private int mInitialY = 0;
    /**
     * Pending tap position; 0 in either coordinate means there is no tap to deliver on ACTION_UP.
     */
    private int mClickX;
    private int mClickY;
    // 是否允许滑动的阈值
    private int mScrollSlop;
    private int mMinVelocity;
    private int mMaxVelocity;
    private boolean mIsScaling = false;
    private boolean mIsMoving;
    /**
     * While true, computeScroll does not advance the scroller, so a finger on the view holds the
     * position.
     */
    private boolean mIsDown;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Receives the new hours-per-pixel scale during a pinch; it must be attached before the user
     * pinches, because onScale calls it without a null check.
     */
    private ScalerController mScalerController;
    private OverScroller mScroller;
    private int mTimeLineMarginTop;
    private int mThumbHeight;
    private Action0 onScrollStoppedListener;
    private Runnable mScrollerTask;
    /**
     * scrollY captured when the stop-check task was last posted; the task compares against it 100
     * ms later.
     */
    private int mInitialPosition;
    private Bitmap mDefaultBitmap;
    private Action1<Integer> thumbPicClickListener;

    /**
     * Zoom levels indexed by mCurrentStep; each gives tick time, tick spacing and long-tick
     * interval.
     */
    private List<TLViewBaseBean> mScaleList;
    /**
     * Thumbnails per group, indexed like mEndTimeList: a group head holds its member count, and
     * merged members hold 0.
     */
    private int[] mCountPos;

    /**
     * initView runs first because initData relies on the thumbnail height, the one-hour spacing
     * and the scale list it sets up.
     */
    public TimeLineView(Context context, TimeLineRecord timeLineRecord, boolean landscape) {
        super(context);
        maxScale = ScreenUtils.dip2px(3840);
        minScale = ScreenUtils.dip2px(30);
        initView(landscape);
        initData(timeLineRecord);
    }

    /**
     * Every cached thumbnail hit area is stale once the scale changes, so the map is cleared
     * together with the new value.
     */
    private void changeOnHourTickSpaceTo(double newValue) {
        mOneHourTickSpace = newValue;
        mRecordArea.clear();
    }

    /**
     * Rounds up, so any positive dp gives at least 1 px.
     */
    private int dip2px(int dp) {
        return (int) Math.ceil(dp * mDensity);
    }

    /**
     * Long ticks start right after the label column plus the gap; y is the tick index times the
     * spacing, shifted down by the top gap.
     */
    private void drawLongTick(Canvas canvas, int position) {
        float x = mTickTextWidth + mTextTickGap;
        float y = (float) (position * mTickSpace + getTopGap());
        canvas.drawLine(x, y, x + mLongTickSize, y, mTickLinePaint);
    }

    /**
     * Radius is half the height, giving pill-shaped ends.
     */
    private void drawRoundRect(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
        final RectF rectF = new RectF(left, top, right, bottom);
        float radius = (bottom - top) / 2.0f;
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    /**
     * Starts shorter by the length difference so short and long ticks end at the same x, both
     * touching the track.
     */
    private void drawShortTick(Canvas canvas, int position) {
        float x = mTickTextWidth + mLongTickSize - mShortTickSize + mTextTickGap;
        float y = (float) (position * mTickSpace + getTopGap());
        canvas.drawLine(x, y, x + mShortTickSize, y, mTickLinePaint);
    }

    /**
     * Subtracting the midpoint of the font's top and bottom centres the label vertically on the
     * tick line instead of sitting on it as a baseline.
     */
    private void drawText(Canvas canvas, String text, int position) {
        Paint.FontMetrics fontMetrics = mTickTextPaint.getFontMetrics();
        float y = (float) (position * mTickSpace - (fontMetrics.top + fontMetrics.bottom) / 2 + getTopGap());
        canvas.drawText(text, 0, y, mTickTextPaint);
    }

    /**
     * Track runs from the top padding to the full content height, with a corner radius of half its
     * width so the ends are round.
     */
    private void drawTimeline(Canvas c) {
        final float timeLineLeft = mTickTextWidth + mLongTickSize + mTextTickGap;
        final float timeLineRight = timeLineLeft + dip2px(TIME_LINE_WIDTH);
        final float timeLineTop = getPaddingTop();
        final float timeLineBottom = getContentHeight();
        final float radius = (timeLineRight - timeLineLeft) / 2.0f;
        final RectF rectF = new RectF(timeLineLeft, timeLineTop, timeLineRight, timeLineBottom);
        c.drawRoundRect(rectF, radius, radius, mTimeLinePaint);
    }

    /**
     * Records of type 0 and 1 get their own colour; any other type keeps whatever colour the paint
     * had from the previous record.
     */
    private void drawVideoArea(Canvas canvas, String startTime, String endTime, int recordType, String duration,
            int index, int startSecond) {
        mVideoPaint.setStyle(Paint.Style.FILL);
        if (recordType == 0) {
            mVideoPaint.setColor(ResUtils.getColor(R.color.white_2));
        } else if (recordType == 1) {
            mVideoPaint.setColor(ResUtils.getColor(R.color.red_2));
        }

        // Bar spans the track width; its top is the record's end time and its bottom its start
        // time, because later times sit higher on this axis.
        final int timelineLeft = (int) (mTickTextWidth + mLongTickSize) + mTextTickGap;
        // 确定矩形左侧点从timeline开始
        int left = timelineLeft;
        // 确定矩形右侧的x坐标
        int right = left + dip2px(TIME_LINE_WIDTH);
        // 确定矩形的上端的y坐标
        int top = getAreaPos(endTime);
        // 确定矩形的底部的y坐标
        int bottom = getAreaPos(startTime);
        // 确定缩略图左侧的x坐标
        int thumbX = right + ScreenUtils.dip2px(16);
        // 确定缩略图上侧的y坐标
        int thumbY = top;

        canvas.drawRect(new Rect(left, top, right, bottom), mVideoPaint);
        // Records are drawn in list order while mCountPos is in reversed order, so the index is
        // flipped; a count of 0 means this record was folded into another group and only its bar
        // is drawn.
        int count = mCountPos[mCountPos.length - index - 1];
        if (count != 0) {
            mRecordArea.put(new Point(thumbX, thumbY), startSecond);
            canvas.drawBitmap(mDefaultBitmap, thumbX, thumbY, mVideoPaint);
            // 缩略图右侧的x坐标
            int durationBgX = thumbX + mDefaultBitmap.getWidth();
            // 时长背景的左侧坐标
            int durationLeftX;
            int durationTopY;
            int durationBottomY;
            Paint.FontMetrics fontMetrics = mDigitPaint.getFontMetrics();
            // 文字两侧的内边距
            int durationPadding = ScreenUtils.dip2px(8);
            // Duration badge is right-aligned 4 dp inside the thumbnail's right edge; its width is
            // the text width plus 8 dp padding on each side.
            durationLeftX =
                    (int) (durationBgX - ScreenUtils.dip2px(4) - 2 * durationPadding
                            - mDigitPaint.measureText(duration));
            // Badge bottom sits 4 dp above the thumbnail's bottom edge; its height is one text
            // line plus 2 dp above and below.
            durationTopY =
                    (int) (top + mDefaultBitmap.getHeight() - ScreenUtils.dip2px(4) - ScreenUtils.dip2px(2) * 2
                            - (fontMetrics.bottom - fontMetrics.top));
            durationBottomY = top + mDefaultBitmap.getHeight() - ScreenUtils.dip2px(4);
            drawRoundRect(canvas, durationLeftX, durationTopY, durationBgX - ScreenUtils.dip2px(4), durationBottomY,
                    mCircleBgPaint);
            canvas.drawText(duration, durationLeftX + durationPadding,
                    durationBottomY - ScreenUtils.dip2px(2) - fontMetrics.bottom, mDigitPaint);

            // Groups of more than one record get a count badge in the thumbnail's top-right
            // corner.
            if (count != 1) {
                int bgWidth = (int) mDigitPaint.measureText(String.valueOf(count));
                int bgLeft = durationBgX - bgWidth;
                int thumbTopY = thumbY;
                int countTop = thumbTopY + ScreenUtils.dip2px(3);
                int countBottom = countTop + (int) (fontMetrics.bottom - fontMetrics.top) + ScreenUtils.dip2px(4);
                drawRoundRect(canvas, bgLeft - ScreenUtils.dip2px(15), countTop, durationBgX - ScreenUtils.dip2px(3),
                        countBottom, mCircleBgPaint);

                int countX = bgLeft - ScreenUtils.dip2px(9);
                int spriteTopY = thumbTopY;
                float countY = spriteTopY + ScreenUtils.dip2px(5) - fontMetrics.top;

                canvas.drawText(count + "", countX, countY, mDigitPaint);

                // 显示多个 缩略图
                if (count > 1) {
                    // Produces a 0.8-scaled copy and cuts its rightmost 5 dp strip, which is drawn
                    // at half alpha just right of the thumbnail as a stacked-card edge.
                    Matrix matrix = new Matrix();
                    matrix.preScale(0.8f, 0.8f);
                    Bitmap bitmap = Bitmap.createBitmap(mDefaultBitmap, 0, 0, mDefaultBitmap.getWidth(),
                            mDefaultBitmap.getHeight(), matrix, false);
                    Bitmap thumbText =
                            Bitmap.createBitmap(bitmap, bitmap.getWidth() - ScreenUtils.dip2px(5), 0,
                                    ScreenUtils.dip2px(5), bitmap.getHeight());
                    // createBitmap can return its source when the requested region is the whole
                    // bitmap, so the scaled copy is only recycled when it is a separate object.
                    if (bitmap != thumbText) {
                        bitmap.recycle();
                    }

                    // Alpha is restored afterwards because the same paint draws the next record's
                    // bar and thumbnail.
                    int preAlpha = mVideoPaint.getAlpha();
                    mVideoPaint.setAlpha(128);
                    float centerY = thumbTopY + (mDefaultBitmap.getHeight() - thumbText.getHeight()) / 2f;
                    canvas.drawBitmap(thumbText, thumbX + mDefaultBitmap.getWidth(), centerY, mVideoPaint);
                    mVideoPaint.setAlpha(preAlpha);
                }
            }
        }
    }

    /**
     * Tick index to clock text: with mMaxTimeSeconds 86400 and mTickTime 600, index 6 gives 86400
     * − 3600 = 82800 s, shown as "23:00"; index 0 shows "24:00".
     */
    private String formatHour(int position) {
        int second = mMaxTimeSeconds - position * mTickTime;
        long hour = second / 3600;
        long min = (second % 3600) / 60;
        return String.format(Locale.ROOT, "%02d:%02d", hour, min);
    }

    /**
     * 根据时间获取对应的y坐标（相对timeline视图）
     *
     * @param time 需要计算的时间 形如 00:00:00
     */
    private int getAreaPos(String time) {
        // Same mapping as getScrollYOf plus the top gap: with the top at 86400 s, a 600 s tick and
        // 10 px spacing, "23:00:00" is 3600 s down, i.e. 60 px below the top gap.
        return (int) ((mMaxTimeSeconds - toSeconds(time)) * mTickSpace / mTickTime + getTopGap());
    }

    /**
     * Tick area plus the top margin plus one thumbnail height, so a thumbnail at the lowest time
     * still fits.
     */
    private int getContentHeight() {
        return (int) (mMaxTickCount * mTickSpace + mTimeLineMarginTop + mDefaultBitmap.getHeight());
    }

    /**
     * Distance from the first to the last tick: with 145 ticks it is 144 spacings.
     */
    private int getPureTickHeight() {
        return (int) ((mMaxTickCount - 1) * mTickSpace);
    }

    /**
     * Scroll offset that brings the start of the range to the top; the upper fling bound.
     */
    private int getScrollRange() {
        return (int) Math.ceil(getScrollYOf(mMinTimeSeconds));
    }

    /**
     * Runs before the scroll handling in onTouchEvent, so on ACTION_MOVE mInitialY is still the
     * value saved at ACTION_DOWN.
     */
    private void handleClick(MotionEvent event, int x, int y) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mClickX = x;
                mClickY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger travels the touch slop, the tap is cancelled by zeroing the
                // coordinates.
                if (Math.abs(y - mInitialY) >= mScrollSlop) {
                    mClickX = 0;
                    mClickY = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                Timber.d("clickX : %s, clickY : %s", mClickX, mClickY);
                // Hit areas are in content coordinates; inThumbPicArea adds scrollY to the tap's
                // y. The pending stop-check is removed so a tap does not also fire the
                // scroll-stopped callback, and the first matching area wins.
                if (mClickX != 0 && mClickY != 0) {
                    for (Point point : mRecordArea.keySet()) {
                        if (inThumbPicArea(point)) {
                            removeCallbacks(mScrollerTask);
                            thumbPicClickListener.call(mRecordArea.get(point));
                            break;
                        }
                    }
                }
                break;
            // Any other action, such as a cancel or a second pointer, drops the pending tap.
            default:
                mClickX = 0;
                mClickY = 0;
                break;
        }
    }

    /**
     * Bounds are exclusive on all four sides; x is not shifted, as this view only scrolls
     * vertically.
     */
    private boolean inThumbPicArea(Point key) {
        int mClickTop = mClickY + getScrollY();
        return mClickX > key.x && mClickX < key.x + mDefaultBitmap.getWidth() &&
                mClickTop > key.y && mClickTop < key.y + mDefaultBitmap.getHeight();
    }

    /**
     * With no records nothing is set: mNeedShowSeconds stays 0 and onDraw paints nothing.
     */
    private void initData(TimeLineRecord timeLineRecord) {
        List<Record> records = timeLineRecord.getRecords();
        if (records == null || records.isEmpty()) {
            return;
        }
        // 取出 对应时间段内的记录的结束时间
        for (int i = records.size() - 1; i >= 0; i--) {
            mEndTimeList.add(records.get(i).getEndTimeInSeconds());
        }
        // 设置需要显示的时间范围
        setNeedShowSeconds(timeLineRecord);
        // 每条记录对应的缩略图数量
        mCountPos = new int[mEndTimeList.size()];
        mRecordList.addAll(records);
        resetCountPos();
        // 设置初始tickSpace
        resetCurrentStep();
    }

    private void initScaleMatrix() {
        mScaleList = TLViewBaseBean.immutableList();
    }

    /**
     * Polls every CHECK_PERIOD ms: if scrollY has not changed since the task was posted, the
     * listener is told scrolling stopped; otherwise startScrollerTask saves the new position and
     * posts again.
     */
    private void initScrollerTask() {
        mScrollerTask = () -> {
            int newPosition = getScrollY();
            if (mInitialPosition - newPosition == 0) {// has stopped
                if (onScrollStoppedListener != null) {
                    onScrollStoppedListener.call();
                }
            } else {
                startScrollerTask();
            }
        };
    }

    private void initView(boolean isLandscape) {
        // Loads the thumbnail bitmap first, since its height is needed later for grouping and
        // layout.
        renderInLandScape(isLandscape);
        mDensity = getResources().getDisplayMetrics().density;
        mCircleBgPaint.setColor(ResUtils.getColor(R.color.black_80_3));
        mDigitPaint.setColor(Color.WHITE);
        mDigitPaint.setTextSize(ScreenUtils.sp2px(TICK_TEXT_SIZE));
        mTickTextPaint.setColor(ResUtils.getColor(R.color.gray_66));
        mTickTextPaint.setTextSize(ScreenUtils.sp2px(TICK_TEXT_SIZE));

        mTimeLinePaint.setStrokeWidth(dip2px(TICK_LINE_STROKE));
        mTimeLinePaint.setColor(ResUtils.getColor(R.color.white_3));
        mTickLinePaint.setStrokeWidth(dip2px(TICK_LINE_STROKE));
        mTickLinePaint.setColor(ResUtils.getColor(R.color.gray_66_99));
        // 刻度最大宽度 00:00
        mTickTextWidth = mTickTextPaint.measureText("00:00");
        mLongTickSize = dip2px(12);
        mShortTickSize = dip2px(8);

        // 初始化刻度线结构
        initScaleMatrix();
        // 初始化当前状态结构
        resetCurrentStep();
        // Default zoom of 480 dp per 8 hours, i.e. 60 dp per hour.
        mOneHourTickSpace = ScreenUtils.dip2px(480) / 8d;
        // Top margin is fixed from the initial zoom level's tick spacing and does not follow later
        // zoom changes.
        mTimeLineMarginTop = mLongTickCount * (int) mTickSpace;
        initGestureDetector();
        mScroller = new OverScroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mScrollSlop = configuration.getScaledTouchSlop();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        initScrollerTask();
    }

    /**
     * Landscape swaps in the small thumbnail and a different label colour; mThumbHeight follows
     * the chosen bitmap.
     */
    private void renderInLandScape(boolean landscape) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_thumb_big, null);
        if (landscape) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.bg_thumb_small, null);
            mTickTextPaint.setColor(ResUtils.getColor(R.color.gray_99));
        }
        mDefaultBitmap = drawableToBitmap(drawable);
        mThumbHeight = mDefaultBitmap.getHeight();
    }

    /**
     * Greedy grouping: i is the current group head and i + j the candidate. If their end times are
     * within one thumbnail height plus THUMB_MARGIN on screen, the candidate's count moves to the
     * head and it becomes 0; otherwise the candidate starts a new group. With 60 px per hour, a
     * 1800 s gap is 30 px, so it merges whenever thumbnail plus margin is at least 30 px.
     */
    private void resetCountPos() {
        // 重置缩略图数量, 默认为1
        Arrays.fill(mCountPos, 1);
        for (int i = 0, j = 1; j + i < mEndTimeList.size(); ) {
            int deltaTime = mEndTimeList.get(i) - mEndTimeList.get(i + j);
            double deltaDis = mOneHourTickSpace * deltaTime / 3600d;
            if (deltaDis <= mThumbHeight + THUMB_MARGIN) {
                mCountPos[i] = mCountPos[i] + mCountPos[i + j];
                mCountPos[i + j] = 0;
                j++;
            } else {
                i = i + j;
                j = 1;
            }
        }
    }

    /**
     * Range is given in whole hours; the end hour becomes the top of the axis and the start hour
     * the bottom.
     */
    private void setNeedShowSeconds(TimeLineRecord timeRecord) {
        int min = timeRecord.getStartHour();
        int max = timeRecord.getEndHour();
        mMaxTimeSeconds = max * 3600;
        mMinTimeSeconds = min * 3600;
        mNeedShowSeconds = (max - min) * 3600;
    }

    /**
     * Expects "HH:mm:ss"; "01:02:03" gives 3723. A string with fewer than three fields throws.
     */
    private int toSeconds(String time) {
        return Integer.parseInt(time.split(":")[0]) * 3600
                + Integer.parseInt(time.split(":")[1]) * 60
                + Integer.parseInt(time.split(":")[2]);
    }

    public void attachController(ScalerController controller) {
        mScalerController = controller;
    }

    /**
     * Each frame advances the fling or settle animation by one step and invalidates to request the
     * next, but only while no finger is down.
     */
    @Override
    public void computeScroll() {
        if (!mIsDown) {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                invalidate();
            }
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap; other drawables are rasterised at their
     * intrinsic size.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scroll offset that puts a time at the top of the ticks: with top 86400 s, 600 s ticks and 10
     * px spacing, 82800 s maps to 60 px.
     */
    public double getScrollYOf(double timeSeconds) {
        return (mMaxTimeSeconds - timeSeconds) * mTickSpace / mTickTime;
    }

    /**
     * Inverse of getScrollYOf, clamped to 0..mMaxTimeSeconds; 60 px gives 82800 s under the same
     * numbers. It is not clamped to mMinTimeSeconds.
     */
    public double getTimeOf(double newScrollY) {
        return Math.min(Math.max(0d, mMaxTimeSeconds - newScrollY * mTickTime / mTickSpace), mMaxTimeSeconds);
    }

    public int getTopGap() {
        return mTimeLineMarginTop + getPaddingTop();
    }

    public void initGestureDetector() {
        mScaleGestureDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    // Ignores span changes of 7 px or less, so small finger jitter does not zoom.
                    private boolean gestureTolerance(@NonNull ScaleGestureDetector detector) {
                        return Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 7.0f;
                    }

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // 进行移动阈值的判断
                        if (!gestureTolerance(detector)) {
                            return false;
                        }
                        // At a limit, returning true consumes the event without changing scale.
                        // Below the 7 px tolerance, returning false lets the detector keep
                        // accumulating the factor until a step is applied.
                        float factor = detector.getScaleFactor();
                        if (factor > 1 && mOneHourTickSpace >= maxScale) {
                            return true;
                        }

                        if (factor < 1 && mOneHourTickSpace <= minScale) {
                            return true;
                        }
                        // Damps zoom: growth uses half the excess (1.2 becomes 1.1); shrink above
                        // 0.5 maps 0.9 to 0.92, and at or below 0.5 maps 0.4 to 0.48.
                        if (factor > 1) {
                            mOneHourTickSpace *= (1f + (factor - 1f) / 2f);
                        } else {
                            mOneHourTickSpace *= factor > 0.5 ? factor * 0.8 + 0.2 : factor * 1.2;
                        }
                        changeOnHourTickSpaceTo(Math.max(minScale, Math.min(maxScale, mOneHourTickSpace)));
                        mScalerController.onOneHourSpaceChange(mOneHourTickSpace);
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {

                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                    }
                });
    }

    public boolean isMoving() {
        return mIsMoving;
    }

    /**
     * Without records mNeedShowSeconds stays 0 and the view stays blank.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 不显示的话直接不绘制
        if (mNeedShowSeconds != 0) {
            for (int i = 0; i < mMaxTickCount; i++) {
                // A long-tick count of 0 would make the modulo throw, so in that case every tick
                // gets a label and a short mark.
                if (mLongTickCount == 0) {
                    drawText(canvas, formatHour(i), i);
                    drawShortTick(canvas, i);
                } else if (i % mLongTickCount == 0) {
                    drawText(canvas, formatHour(i), i);
                    drawLongTick(canvas, i);
                } else {
                    drawShortTick(canvas, i);
                }
            }

            drawTimeline(canvas);

            // Bars and thumbnails are drawn after the track so they sit on top; drawing also
            // rebuilds the thumbnail hit areas.
            for (int i = 0; i < mRecordList.size(); i++) {
                Record record = mRecordList.get(i);
                drawVideoArea(canvas, record.getStartTimeHMS(), record.getEndTimeHM(), record.getRecordType(),
                        record.getDuration(true), i, record.getStartTimeInSeconds());
            }
        }
    }

    /**
     * Uses the parent's sizes whatever the mode; content taller than the view is reached by
     * scrolling, not by measuring larger.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int index = event.getActionIndex();
        int action = event.getActionMasked();
        int y = (int) event.getY();
        int x = (int) event.getX();
        // The scale detector and velocity tracker see every event, including those used for
        // scrolling or tapping.
        mScaleGestureDetector.onTouchEvent(event);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        handleClick(event, x, y);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsMoving = false;
                mIsDown = true;
                mInitialY = y;
                mLastY = y;
                // A touch stops any running fling so the content stays under the finger.
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                break;
            // A second finger switches to pinch mode, and scrolling is paused until it lifts.
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsScaling = true;
                mIsMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsScaling) {
                    // 缩放中不进行滑动
                } else if (mIsMoving || Math.abs(y - mInitialY) >= mScrollSlop) {
                    // 设置为正在移动
                    if (!mIsMoving) {
                        mIsMoving = true;
                    }

                    // 进行滑动
                    int deltaY = (int) (mLastY - y);

                    // 当 已滑动到 顶部 且 仍想向上滑动时
                    if (getScrollY() <= 0 && deltaY < 0) {
                        deltaY = (int) ((1 + 0.0075 * getScrollY()) * deltaY);
                        // 当 已滑动到 底部 且 仍向下滑动时
                    } else if (getScrollY() > getPureTickHeight() && deltaY > 0) {
                        deltaY = (int) ((1 + 0.0075 * (getPureTickHeight() - getScrollY())) * deltaY);
                    }
                    scrollBy(0, deltaY);

                } else {
                    mLastY = y;
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mIsScaling = false;
                mIsMoving = false;
                // Re-anchors the slop check on the pointer that stays down, so the remaining
                // finger does not jump into a scroll.
                int indexOfReference = index == 0 ? 1 : 0;
                mInitialY = (int) event.getY(indexOfReference);
                break;
            case MotionEvent.ACTION_UP:
                // Only a real drag flings; the velocity is in pixels per second, capped at the
                // system maximum.
                if (!this.mIsScaling && this.mIsMoving) {
                    this.mIsDown = false;
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) >= mMinVelocity) {
                        // Fling is bounded to 0..getScrollRange(); OverScroller brings a start
                        // position outside those bounds back to the nearest edge.
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getScrollRange());
                        invalidate();
                    } else if (getScrollY() < 0 || getScrollY() > getPureTickHeight()) {
                        // 速度过低时, 在边界手动调整位置
                        mScroller.fling(0, getScrollY(), 0, -20, 0, 0, 0, getScrollRange());
                        invalidate();
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                        mVelocityTracker = null;
                    }
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        mLastY = y;
        return true;
    }

    /**
     * Loads tick time, spacing and long-tick interval for mCurrentStep; a range of 0–24 h with 600
     * s ticks gives 86400 / 600 + 1 = 145 ticks, both ends included.
     */
    public void resetCurrentStep() {
        TLViewBaseBean scale = mScaleList.get(mCurrentStep);
        if (scale == null) {
            return;
        }
        mTickTime = scale.getTickTime();
        mTickSpace = scale.getTickSpace();
        mLongTickCount = scale.getLongTickCount();
        mMaxTickCount = (mNeedShowSeconds / mTickTime) + 1;
    }

    /**
     * Regroups thumbnails for the new scale. A new step takes its spacing from the scale list; the
     * same step derives it: 120 px per hour with 600 s ticks gives 20 px.
     */
    public void setCurrentState(double oneHourTickSpace, int currentStep) {
        changeOnHourTickSpaceTo(oneHourTickSpace);
        resetCountPos();
        if (currentStep != mCurrentStep) {
            this.mCurrentStep = currentStep;
            resetCurrentStep();
        } else {
            mTickSpace = oneHourTickSpace * mTickTime / 3600;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Lets callers clear or set the drag flag from outside the touch handling.
     */
    public void setMoving(boolean moving) {
        this.mIsMoving = moving;
    }

    public void setOnScrollStoppedListener(Action0 listener) {
        onScrollStoppedListener = listener;
    }

    public void setOnThumbPicClickListener(Action1<Integer> listener) {
        thumbPicClickListener = listener;
    }

    /**
     * Records the current offset so the task can tell 100 ms later whether scrolling has stopped.
     */
    public void startScrollerTask() {
        mInitialPosition = getScrollY();
        postDelayed(mScrollerTask, CHECK_PERIOD);
    }

    /**
     * Cancels a pending stop check so the scroll-stopped listener does not fire.
     */
    public void stopScrollerTask() {
        Timber.d("stop scroller task of %s", mScrollerTask == null ? "emptyTask" : mScrollerTask);
        removeCallbacks(mScrollerTask);
    }
}
