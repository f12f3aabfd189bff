/*
 * Draws a 40dp-tall switcher with three period labels (day, week and month) and a short blue bar
 * under the selected one. The label positions are worked out once from the screen width. init
 * measures the labels, and initData derives their left edges and per-type lookup tables. onDraw
 * reads those tables to draw the selected label bold and the bar at mBlueLeft. A tap in
 * onTouchEvent picks a period by x position, and scrollIndicatorTo animates mBlueLeft toward that
 * label, redrawing each frame, then reports the type to the callback set through
 * setOnPeriodSelected.
 */
package com.huawei.holosens.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import rx.functions.Action1;

import timber.log.Timber;

public class IndicatorView extends View {
    public static final String TAG = IndicatorView.class.getSimpleName();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Period types: 5 = day, 4 = week, 2 = month
    private int mSelectedType = 5;

    private String mDayChart;

    private String mWeekChart;

    private String mMonthChart;

    /**
     * Left x of each label in pixels, filled by initData and never changed afterwards, since they
     * depend only on the screen width and the text widths.
     */
    private int mDayLeft;

    private int mWeekLeft;

    private int mMonthLeft;

    private float mDayWidth;

    private float mWeekWidth;

    private float mMonthWidth;

    /**
     * For each period type, the three labels and their left edges with the selected one first.
     * onDraw draws index 0 bold, so labels never move and only which one is bold changes.
     */
    private final Map<Integer, String[]> mIndicatorText = new HashMap<>();

    private final Map<Integer, Integer[]> mMarginLeft = new HashMap<>();

    /**
     * Left x of the blue bar. The value 0 means not yet placed, and the animator overwrites it on
     * every frame.
     */
    private float mBlueLeft;

    private ValueAnimator mAnimator;

    private Action1<Integer> mCallback;

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rounds up, so any fractional pixel becomes a whole one, while sp2px rounds to the nearest
     * instead.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) Math.ceil(dpValue * scale);
    }

    private void drawIndicatorView(Canvas canvas) {
        // The bar is 32dp wide and 3dp tall and sits on the bottom edge of the 40dp view. On first
        // draw it is centred under the day label, matching the initial type 5. With density 3 and
        // a day label 100px wide this gives (100 - 96) / 2 + 132 = 134.
        if (mBlueLeft == 0) {
            mBlueLeft = (mDayWidth - dip2px(32)) / 2 + dip2px(44);
        }

        float rightPoint = mBlueLeft + dip2px(32);
        float topPoint = dip2px(40) - dip2px(3);
        float bottomPoint = dip2px(40);

        canvas.drawRect(mBlueLeft, topPoint, rightPoint, bottomPoint, mBluePaint);
    }

    private String getString(int stringId) {
        return getContext().getString(stringId);
    }

    private void init() {
        mDayChart = getString(R.string.day_chart);
        mWeekChart = getString(R.string.week_chart);
        mMonthChart = getString(R.string.month_chart);

        mTextPaint.setTextSize(sp2px(16));
        mTextPaint.setColor(getContext().getColor(R.color.black));
        mTextPaint.setFakeBoldText(true);
        // The day label is measured bold, as it is drawn bold while it is the initial selection;
        // the other two are measured in normal weight.
        mDayWidth = mTextPaint.measureText(mDayChart);
        mTextPaint.setFakeBoldText(false);
        mWeekWidth = mTextPaint.measureText(mWeekChart);
        mMonthWidth = mTextPaint.measureText(mMonthChart);

        mBluePaint.setColor(getContext().getColor(R.color.blue_12));

        initData();
    }

    private void initData() {
        // The code reserves 44dp margins on both sides (88dp in all), and the leftover width
        // splits into two equal gaps. Example: a 1080px screen at density 3 with label widths 100,
        // 110 and 120 gives a gap of (1080 - 100 - 110 - 120 - 264) / 2 = 243. The lefts are then
        // 132, 475 and 828, so the month label ends 132px from the right edge.
        float gap = (getResources().getDisplayMetrics().widthPixels - mDayWidth - mWeekWidth - mMonthWidth - dip2px(88)) / 2;
        mDayLeft = dip2px(44);
        mWeekLeft = (int) (dip2px(44) + mDayWidth + gap);
        mMonthLeft = (int) (mWeekLeft + mWeekWidth + gap);

        mIndicatorText.put(5, new String[]{mDayChart, mWeekChart, mMonthChart});
        mIndicatorText.put(4, new String[]{mWeekChart, mDayChart, mMonthChart});
        mIndicatorText.put(2, new String[]{mMonthChart, mDayChart, mWeekChart});

        mMarginLeft.put(5, new Integer[]{mDayLeft, mWeekLeft, mMonthLeft});
        mMarginLeft.put(4, new Integer[]{mWeekLeft, mDayLeft, mMonthLeft});
        mMarginLeft.put(2, new Integer[]{mMonthLeft, mDayLeft, mWeekLeft});
    }

    private void scrollIndicatorTo(int type) {
        // Repeating the current type neither animates nor calls back. The type is stored before
        // animating, so the bold label switches at once while the bar is still moving.
        if (mSelectedType == type) {
            return;
        }

        mSelectedType = type;

        float destination;

        if (type == 5) {
            destination = (mDayWidth - dip2px(32)) / 2 + dip2px(44);
        } else if (type == 4) {
            destination = (mWeekWidth - dip2px(32)) / 2 + mWeekLeft;
        } else {
            destination = (mMonthWidth - dip2px(32)) / 2 + mMonthLeft;
        }

        // Listeners are removed before cancel because cancelling an animator also fires
        // onAnimationEnd, which would report the type an extra time. The new run starts from the
        // bar's current x, so a change made mid-flight continues from where the bar is.
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mBlueLeft, destination);
        mAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mBlueLeft = (float) animation.getAnimatedValue();
                postInvalidate();
                Timber.d("onAnimationUpdate: %s", mBlueLeft);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reads mSelectedType at the moment the animation ends. A callback has to be set
                // through setOnPeriodSelected before any tap changes the period.
                mCallback.call(mSelectedType);
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }

    private int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        mTextPaint.setFakeBoldText(true);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Centres the text vertically in the 40dp height. The font's top is negative and its
        // bottom positive, so subtracting their mean from half the height gives the baseline.
        float baseline = dip2px(40) / 2.0f - (fontMetrics.bottom + fontMetrics.top) / 2;
        canvas.drawText(Objects.requireNonNull(mIndicatorText.get(mSelectedType))[0],
                Objects.requireNonNull(mMarginLeft.get(mSelectedType))[0], baseline, mTextPaint);

        mTextPaint.setFakeBoldText(false);

        canvas.drawText(Objects.requireNonNull(mIndicatorText.get(mSelectedType))[1],
                Objects.requireNonNull(mMarginLeft.get(mSelectedType))[1], baseline, mTextPaint);
        canvas.drawText(Objects.requireNonNull(mIndicatorText.get(mSelectedType))[2],
                Objects.requireNonNull(mMarginLeft.get(mSelectedType))[2], baseline, mTextPaint);

        drawIndicatorView(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, dip2px(40));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int x = (int) event.getX();

        // The zones split at the right edges of the day and week labels. A tap in the left margin
        // therefore selects day, and anything right of the week label's end, including the gap
        // before month, selects month.
        if (action == MotionEvent.ACTION_UP) {
            if (x < mDayLeft + mDayWidth) {
                scrollIndicatorTo(5);
            } else if (x < mWeekLeft + mWeekWidth) {
                scrollIndicatorTo(4);
            } else {
                scrollIndicatorTo(2);
            }
        }

        // The view consumes every event, ACTION_DOWN included, which is what lets it receive the
        // later ACTION_UP.
        return true;
    }

    /**
     * The callback receives 5, 4 or 2 once the bar animation finishes.
     */
    public void setOnPeriodSelected(Action1<Integer> callback) {
        mCallback = callback;
    }
}
