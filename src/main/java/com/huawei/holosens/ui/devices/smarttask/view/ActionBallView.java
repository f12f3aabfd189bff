/*
 * A floating action ball that the user can drag around inside its parent FrameLayout and tap to
 * expand a set of action labels, reporting each tap to a listener. Every child routes its touch
 * events to onTouch. A down records the touch point and the starting position, and each move
 * shifts the view by the finger offset if checkInView allows it. An up writes the final position
 * into the layout margins and, if the view barely moved, treats the gesture as a click.
 * setOnItemClickListener must be called before the first tap, because onSingleClick calls the
 * listener without a null check.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;

import rx.functions.Action1;

public class ActionBallView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Flipped only by taps on the options icon; true while the action labels are shown.
     */
    private boolean isExpend = false;
    private TextView mTvReset;
    private TextView mTvAdd;
    private TextView mTvDelete;
    private TextView mTvBack;
    private TextView mTvSave;
    private TextView mTvErase;
    private ImageView mIvActionOptions;
    private FrameLayout mFlAreaRegion;
    private Action1<Integer> mOnItemClickListener;
    /**
     * Delay in milliseconds before mTimerForUpEvent clears the wait flag.
     */
    private final int MAX_INTERVAL_FOR_CLICK = 250;
    /**
     * Pixel threshold used twice: against the finger offset during a move, and against the view's
     * total displacement on up.
     */
    private final int MAX_DISTANCE_FOR_CLICK = 100;
    private int mDownX;
    private int mDownY;
    /**
     * View position captured on down and compared on up to decide whether the gesture was a click.
     */
    private int mLayoutLeft;
    private int mLayoutTop;
    /**
     * Set on down; cleared by the timer, by a move beyond the threshold, or by the up event.
     */
    private boolean mIsWaitUpEvent = false;
    private boolean mIsDetectionRegion = false;

    public ActionBallView(Context context) {
        super(context);
        initView(context);
    }

    public ActionBallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBallView);
        // When true, the expanded state shows only the reset and erase labels instead of the add,
        // reset, delete, back and save group.
        mIsDetectionRegion = a.getBoolean(0, false);
        a.recycle();
        initView(context);
    }

    public ActionBallView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBallView);
        mIsDetectionRegion = a.getBoolean(0, false);
        a.recycle();
        initView(context);
    }

    /**
     * Returns whether shifting all four edges by the given offset keeps the view inside the
     * parent. For example, with a parent 1000 wide and the right edge at 950, an offset of 60
     * gives 1010 and is rejected. The parent is fetched lazily and cast to FrameLayout.
     */
    private boolean checkInView(int left, int top) {
        if (mFlAreaRegion == null) {
            mFlAreaRegion = (FrameLayout) this.getParent();
        }

        if ((getLeft() + left) < 0) {
            return false;
        }
        if ((getRight() + left) > mFlAreaRegion.getWidth()) {
            return false;
        }
        if ((getTop() + top) < 0) {
            return false;
        }
        if ((getBottom() + top) > mFlAreaRegion.getHeight()) {
            return false;
        }
        return true;
    }

    private void initView(Context context) {
        View actionBallView = LayoutInflater.from(context).inflate(R.layout.window_region_action_ball, null);
        addView(actionBallView);

        mIvActionOptions = actionBallView.findViewById(R.id.iv_action_options);
        mTvReset = actionBallView.findViewById(R.id.tv_reset);
        mTvAdd = actionBallView.findViewById(R.id.tv_add);
        mTvDelete = actionBallView.findViewById(R.id.tv_delete);
        mTvBack = actionBallView.findViewById(R.id.tv_back);
        mTvSave = actionBallView.findViewById(R.id.tv_save);
        mTvErase = actionBallView.findViewById(R.id.tv_erase);

        // All seven children share one listener, so dragging from any of them moves the whole
        // ball, and the touched view's id identifies which item was clicked.
        mIvActionOptions.setOnTouchListener(this);
        mTvReset.setOnTouchListener(this);
        mTvAdd.setOnTouchListener(this);
        mTvDelete.setOnTouchListener(this);
        mTvBack.setOnTouchListener(this);
        mTvSave.setOnTouchListener(this);
        mTvErase.setOnTouchListener(this);

        // Erase stays disabled until setEraseEnable(true) is called.
        setEraseEnable(false);
    }

    /**
     * Either axis alone past 100 counts, e.g. dx=120, dy=0 is out of range.
     */
    private boolean isOutOfMaxClickRange(int x, int y) {
        if (Math.abs(x - mDownX) > MAX_DISTANCE_FOR_CLICK) {
            return true;
        }
        if (Math.abs(y - mDownY) > MAX_DISTANCE_FOR_CLICK) {
            return true;
        }
        return false;
    }

    /**
     * Only the options icon toggles expansion; every clicked id, the icon included, is forwarded
     * to the listener.
     */
    private void onSingleClick(int viewId) {
        if (viewId == R.id.iv_action_options) {
            isExpend = !isExpend;
            if (isExpend) {
                setViewVisibility(View.VISIBLE);
                mIvActionOptions.setImageDrawable(getResources().getDrawable(R.mipmap.icon_action_options_close));
            } else {
                setViewVisibility(View.GONE);
                mIvActionOptions.setImageDrawable(getResources().getDrawable(R.mipmap.icon_action_options_open));
            }
        }
        mOnItemClickListener.call(viewId);
    }

    /**
     * Copies the position set by layout() into the left and bottom margins, so the next layout
     * pass keeps the dragged spot. The bottom margin is the gap below the view, e.g. parent height
     * 1200 with bottom 1100 gives 100.
     */
    private void resetLayoutParams() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = getLeft();
        if (mFlAreaRegion == null) {
            mFlAreaRegion = (FrameLayout) this.getParent();
        }
        layoutParams.bottomMargin = mFlAreaRegion.getHeight() - getBottom();
        setLayoutParams(layoutParams);
    }

    private void setViewVisibility(int visibility) {
        if (!mIsDetectionRegion) {
            mTvAdd.setVisibility(visibility);
            mTvReset.setVisibility(visibility);
            mTvDelete.setVisibility(visibility);
            mTvBack.setVisibility(visibility);
            mTvSave.setVisibility(visibility);
        } else {
            mTvReset.setVisibility(visibility);
            mTvErase.setVisibility(visibility);
        }
    }

    public boolean isExpend() {
        return isExpend;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // The coordinates are local to the touched child. Because each move re-lays the view by
        // the offset, x - mDownX on the next event is the step since the last move, not the total
        // distance.
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLayoutLeft = getLeft();
                mLayoutTop = getTop();
                mIsWaitUpEvent = true;
                this.postDelayed(mTimerForUpEvent, MAX_INTERVAL_FOR_CLICK);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsWaitUpEvent && isOutOfMaxClickRange(x, y)) {
                    mIsWaitUpEvent = false;
                    this.removeCallbacks(mTimerForUpEvent);
                }
                int cx = x - mDownX;
                int cy = y - mDownY;
                // A move that would push any edge outside the parent is dropped entirely, so the
                // view stops short of the border rather than being clamped to it.
                if (checkInView(cx, cy)) {
                    layout(getLeft() + cx, getTop() + cy, getRight() + cx, getBottom() + cy);
                }
                break;
            case MotionEvent.ACTION_UP:
                resetLayoutParams();
                // The click test uses the view's total displacement since the down, not elapsed
                // time; moving 80 px left and 30 px down still counts as a click.
                if ((Math.abs(getLeft() - mLayoutLeft) <= MAX_DISTANCE_FOR_CLICK) && (Math.abs(getTop() - mLayoutTop) <= MAX_DISTANCE_FOR_CLICK)) {
                    onSingleClick(view.getId());
                }
                mIsWaitUpEvent = false;
                this.removeCallbacks(mTimerForUpEvent);
                break;
        }
        // Consuming every event keeps the children from handling touches themselves, so clicks
        // happen only through onSingleClick.
        return true;
    }

    public void setEraseEnable(boolean enable) {
        mTvErase.setEnabled(enable);
    }

    /**
     * Only changes the text colour to show the erase state; it does not affect whether erase is
     * enabled.
     */
    public void setEraseOpen(boolean open) {
        if (open) {
            mTvErase.setTextColor(getContext().getColor(R.color.blue_12));
        } else {
            mTvErase.setTextColor(getContext().getColor(R.color.white));
        }

    }

    public void setOnItemClickListener(Action1<Integer> _OnItemClick) {
        mOnItemClickListener = _OnItemClick;
    }

    /**
     * Its only effect is clearing the wait flag once the interval passes.
     */
    private Runnable mTimerForUpEvent = new Runnable() {
        @Override
        public void run() {
            if (mIsWaitUpEvent) {
                mIsWaitUpEvent = false;
            }
        }
    };

    public void setResetBtnName(String name) {
        mTvReset.setText(name);
    }

    public void setResetEnable(boolean enable) {
        mTvReset.setEnabled(enable);
    }
}
