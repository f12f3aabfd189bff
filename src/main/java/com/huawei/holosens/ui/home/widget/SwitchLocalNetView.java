/*
 * Draws a fixed-size two-position toggle, CLOUD on the left and LOCAL on the right, with a white
 * knob whose left edge is marginLeft. A tap whose press and release fall in the same half, when
 * that half is not already current, starts a 300 ms ObjectAnimator. The animator drives marginLeft
 * through getMarginLeft and setMarginLeft, and setMarginLeft redraws on each frame. When the
 * animation ends, the shared listener takes the new source from the press position and notifies
 * OnItemSelectedListener. switchToCloud and switchToLocal move the knob at once, with no animation
 * or callback.
 */
package com.huawei.holosens.ui.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class SwitchLocalNetView extends View {
    /**
     * These are the position values handed to the listener and compared with posOf results. They
     * are instance fields, not static.
     */
    public final int CLOUD = 0;
    public final int LOCAL = 1;

    private final int WHITE_WIDTH = ScreenUtils.dip2px(40);
    private final int WHITE_HEIGHT = ScreenUtils.dip2px(26);
    private final int MARGIN_TOP = ScreenUtils.dip2px(2);
    private final int MAX_LEFT = ScreenUtils.dip2px(40);
    private final int MIN_LEFT = ScreenUtils.dip2px(2);
    private final int ICON_TOP_MARGIN = ScreenUtils.dip2px(3);
    /**
     * Knob position past which onDraw swaps the active and inactive icons during an animation; it
     * sits near the middle of the 2 to 40 dp travel.
     */
    private final int HALF_MARGIN_LEFT = ScreenUtils.dip2px(20);
    private final int ICON_CLOUD_LEFT_MARGIN = ScreenUtils.dip2px(10);
    private final int ICON_LOCAL_LEFT_MARGIN = ScreenUtils.dip2px(50);

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator switchLeftAnimator;
    private ObjectAnimator switchRightAnimator;

    private Bitmap mCloudBmp;
    private Bitmap mCloudInActiveBmp;
    private Bitmap mLocalBmp;
    private Bitmap mLocalInActiveBmp;

    /**
     * Starts at MIN_LEFT to match the initial CLOUD source.
     */
    private int marginLeft = MIN_LEFT;
    private float mDownX;
    private int mCurSource = CLOUD;
    private boolean mCanSwitch = true;
    private OnItemSelectedListener mOnItemSelectedListener;

    public SwitchLocalNetView (Context context) {
        super(context);
        init();
    }

    public SwitchLocalNetView (Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init () {
        mBgPaint.setColor(Color.parseColor("#F1F2F3"));
        mIcPaint.setColor(Color.WHITE);
        mCloudBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_play_back_cloud_active);
        mCloudInActiveBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_play_back_cloud_inactive);
        mLocalBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_play_back_local_active);
        mLocalInActiveBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_play_back_local_inactive);
        setupAnimator();
    }

    /**
     * Splits at the knob's right edge in its left position, 42 dp. For example, x at 30 dp maps to
     * CLOUD and x at 60 dp maps to LOCAL.
     */
    private int posOf (float x) {
        if (x <= MIN_LEFT + WHITE_WIDTH) {
            return CLOUD;
        }
        return LOCAL;
    }

    private void setupAnimator () {
        // The property name makes ObjectAnimator call setMarginLeft on each frame. mListener is a
        // field initializer, so it has already run before the constructor body calls init and is
        // set here.
        switchLeftAnimator = ObjectAnimator.ofInt(this, "marginLeft", MAX_LEFT, MIN_LEFT);
        switchLeftAnimator.setDuration(300);
        switchLeftAnimator.addListener(mListener);

        switchRightAnimator = ObjectAnimator.ofInt(this, "marginLeft", MIN_LEFT, MAX_LEFT);
        switchRightAnimator.setDuration(300);
        switchRightAnimator.addListener(mListener);
    }

    public int getMarginLeft () {
        return marginLeft;
    }

    @Override
    public void onDraw (Canvas canvas) {
        int bgRadius = getHeight() / 2;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), bgRadius, bgRadius, mBgPaint);

        int icRadius = WHITE_HEIGHT / 2;

        canvas
            .drawRoundRect(marginLeft, MARGIN_TOP, marginLeft + WHITE_WIDTH, MARGIN_TOP + WHITE_HEIGHT, icRadius,
                icRadius, mIcPaint);

        // Which icon looks active follows the knob position, not mCurSource alone. During a slide
        // the icons switch as soon as marginLeft crosses HALF_MARGIN_LEFT, well before mCurSource
        // changes at the animation end.
        if (mCurSource == CLOUD) {
            if (marginLeft > HALF_MARGIN_LEFT) {
                canvas.drawBitmap(mCloudInActiveBmp, ICON_CLOUD_LEFT_MARGIN, ICON_TOP_MARGIN, null);
                canvas.drawBitmap(mLocalBmp, ICON_LOCAL_LEFT_MARGIN, ICON_TOP_MARGIN, null);
            } else {
                canvas.drawBitmap(mCloudBmp, ICON_CLOUD_LEFT_MARGIN, ICON_TOP_MARGIN, null);
                canvas.drawBitmap(mLocalInActiveBmp, ICON_LOCAL_LEFT_MARGIN, ICON_TOP_MARGIN, null);
            }
        }

        if (mCurSource == LOCAL) {
            if (marginLeft < HALF_MARGIN_LEFT) {
                canvas.drawBitmap(mCloudBmp, ICON_CLOUD_LEFT_MARGIN, ICON_TOP_MARGIN, null);
                canvas.drawBitmap(mLocalInActiveBmp, ICON_LOCAL_LEFT_MARGIN, ICON_TOP_MARGIN, null);
            } else {
                canvas.drawBitmap(mCloudInActiveBmp, ICON_CLOUD_LEFT_MARGIN, ICON_TOP_MARGIN, null);
                canvas.drawBitmap(mLocalBmp, ICON_LOCAL_LEFT_MARGIN, ICON_TOP_MARGIN, null);
            }
        }
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored and the toggle is always 82 by 30 dp. That width fits the 40
        // dp knob at either 2 dp or 40 dp from the left.
        setMeasuredDimension(ScreenUtils.dip2px(82), ScreenUtils.dip2px(30));
    }

    @Override
    public boolean onTouchEvent (MotionEvent event) {
        // Returning false here, including on ACTION_DOWN, means the rest of that gesture is not
        // delivered. Taps during an animation, or while switching is disabled, are therefore
        // dropped.
        if (switchLeftAnimator.isRunning() || switchRightAnimator.isRunning() || !mCanSwitch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Claims the gesture so that the matching ACTION_UP arrives.
                return true;

            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // Example: the current source is CLOUD, the press is at 60 dp and the release at
                // 70 dp. Both map to LOCAL, which differs from CLOUD, so switchRightAnimator moves
                // the knob from 2 to 40 dp. A drag from one half into the other, or a tap on the
                // current half, changes nothing.
                if (posOf(mDownX) != posOf(x) || mCurSource == posOf(mDownX)) {
                    break;
                }
                if (mCurSource == CLOUD) {
                    switchRightAnimator.start();
                } else {
                    switchLeftAnimator.start();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // do nothing
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCanSwitch (boolean canSwitch) {
        mCanSwitch = canSwitch;
    }

    public void setMarginLeft (int marginLeft) {
        // invalidate is what makes each animator frame visible, since onDraw reads marginLeft.
        this.marginLeft = marginLeft;
        invalidate();
    }

    public void setOnItemSelectedListener (OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Sets the state directly, so mOnItemSelectedListener is not called.
     */
    public void switchToCloud () {
        mCurSource = CLOUD;
        setMarginLeft(MIN_LEFT);
    }

    public void switchToLocal () {
        mCurSource = LOCAL;
        setMarginLeft(MAX_LEFT);
    }

    private final Animator.AnimatorListener mListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd (Animator animation) {
            // The source comes from the press x rather than from which animator finished.
            // onTouchEvent only starts an animator when the pressed half differs from the current
            // source, so this picks the half the knob moved to.
            mCurSource = posOf(mDownX);
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(SwitchLocalNetView.this, mCurSource);
            }
        }
    };

    public interface OnItemSelectedListener {
        void onItemSelected (SwitchLocalNetView parent, int position);
    }
}
