/*
 * Hosts a three-tab selector inflated from view_switch_ptz_fi, with an indicator that slides under
 * the selected tab. A click maps the tab's id to a PTZ_TYPE constant. changeType then marks the
 * matching tab selected, animates the indicator's translationX from the old index times the tab
 * width to the new one, and reports the new type to the listener. onMeasure supplies that tab
 * width and sizes the indicator to match it.
 */
package com.huawei.holosens.ui.home.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

public class SwitchPtzFiView extends FrameLayout implements View.OnClickListener {
    /**
     * These values also serve as indexes into mViews, so they must stay 0, 1, 2 in the order the
     * tabs are added in init.
     */
    public static final int PTZ_TYPE_ZOOM = 0;
    public static final int PTZ_TYPE_FOCUS_FAR = 1;
    public static final int PTZ_TYPE_IRIS = 2;

    private int mCurrentType = PTZ_TYPE_ZOOM;
    private int mLastType = PTZ_TYPE_ZOOM;
    private int mItemWidth = 0;
    private List<TextView> mViews;
    private TextView mTvZoom;
    private TextView mTvFocusFar;
    private TextView mTvIris;
    private TextView mTvIndicator;
    private OnPtzFiTypeChangedListener mListener;

    public SwitchPtzFiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SwitchPtzFiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchPtzFiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void changeType(int newType) {
        // Clicking the tab that is already selected returns early, so the listener fires only on
        // real changes.
        if (mCurrentType == newType) {
            return;
        }
        mLastType = mCurrentType;
        mCurrentType = newType;

        for (int i = 0; i < mViews.size(); ++i) {
            TextView view = mViews.get(i);
            view.setSelected(i == mCurrentType);
        }
        // Example: with a tab width of 100 px, going from ZOOM (0) to IRIS (2) animates
        // translationX from 0 to 200 px over 300 ms.
        ObjectAnimator translationAnimator =
            ObjectAnimator.ofFloat(mTvIndicator, "translationX", mLastType * mItemWidth, mCurrentType * mItemWidth);
        translationAnimator.setDuration(300);
        translationAnimator.start();

        if (mListener != null) {
            mListener.onPtzFiTypeChange(mCurrentType);
        }
    }

    private void init(@NonNull Context context) {
        setPadding(ScreenUtils.dip2px(20), 0, ScreenUtils.dip2px(20), 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_switch_ptz_fi, null);
        mViews = new ArrayList<>();
        mTvZoom = view.findViewById(R.id.tv_zoom);
        mTvZoom.setOnClickListener(this);
        // Marks the zoom tab selected to match the initial mCurrentType; no listener call is made
        // for this default.
        mTvZoom.setSelected(true);
        mViews.add(mTvZoom);

        mTvFocusFar = view.findViewById(R.id.tv_focus_far);
        mTvFocusFar.setOnClickListener(this);
        mViews.add(mTvFocusFar);

        mTvIris = view.findViewById(R.id.tv_iris);
        mTvIris.setOnClickListener(this);
        mViews.add(mTvIris);

        mTvIndicator = view.findViewById(R.id.tv_indicator);
        addView(view);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_zoom) {
            changeType(PTZ_TYPE_ZOOM);
        } else if (v.getId() == R.id.tv_focus_far) {
            changeType(PTZ_TYPE_FOCUS_FAR);
        } else if (v.getId() == R.id.tv_iris) {
            changeType(PTZ_TYPE_IRIS);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every offset uses the zoom tab's width, so the indicator lines up with the other tabs
        // only when all three are equally wide. Before the first measure, mItemWidth is 0 and
        // every offset is 0.
        mItemWidth = mTvZoom.getMeasuredWidth();
        mTvIndicator.getLayoutParams().width = mItemWidth;
    }

    public void setOnPtzFiTypeChangedListener(OnPtzFiTypeChangedListener onPtzFiTypeChangedListener) {
        this.mListener = onPtzFiTypeChangedListener;
    }

    public interface OnPtzFiTypeChangedListener {
        void onPtzFiTypeChange(int ptzType);
    }
}
