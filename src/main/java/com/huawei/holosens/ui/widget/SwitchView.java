/*
 * Shows two or three tab labels inflated from view_switch, with a sliding indicator under the
 * selected one, and reports which tab is chosen. init reads the labels from the SwitchView
 * attributes and hides the third tab when its label is empty. If either of the first two labels is
 * empty, init stops before adding any content. Clicks go through onClick to change, which updates
 * each tab's selected state, animates the indicator from the previous tab to the new one and
 * notifies the listener. onMeasure sizes the indicator from the first tab's width, which change
 * also uses as the step between tab positions.
 */
package com.huawei.holosens.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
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

public class SwitchView extends FrameLayout implements View.OnClickListener {
    /**
     * Tab types; each one equals the tab's index in mViews and its slot in the indicator offset.
     */
    public static final int SWITCH_VIEW_TAB1 = 0;
    public static final int SWITCH_VIEW_TAB2 = 1;
    public static final int SWITCH_VIEW_TAB3 = 2;
    /** 条目宽度. */
    private int mItemWidth = 0;
    /**
     * 指示器
     */
    private TextView mTvIndicator;
    private TextView mTvTab1;
    private TextView mTvTab2;
    private TextView mTvTab3;
    /** 当前类型. */
    private int mCurrentType = 0;
    /** 上一个类型. */
    private int mLastType = 0;
    private String mTab1;
    private String mTab2;
    private String mTab3;
    /**
     * Visible tabs in order; tab3 is included only when it has a label.
     */
    private List<TextView> mViews;
    private OnChangedListener mListener;
/**
 * 切换事件监听器.
 */

public interface OnChangedListener {
        /**
     * 切换.
     *
     * @param type 类型
     */
    void onChange(int type);
}

    public SwitchView(@NonNull Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Fixed 16dp horizontal padding, replacing any padding set in XML.
        setPadding(ScreenUtils.dip2px(16), 0, ScreenUtils.dip2px(16), 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_switch, null);

        // Labels are read from the SwitchView styleable by position: 0, 1 and 2 for the three
        // tabs.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyleAttr, defStyleRes);

        mTab1 = ta.getString(0);
        mTab2 = ta.getString(1);
        mTab3 = ta.getString(2);
        ta.recycle();

        // Without both of the first labels nothing is added to the view and the tab fields stay
        // null, which onMeasure checks for.
        if (TextUtils.isEmpty(mTab1) || TextUtils.isEmpty(mTab2)) {
            return;
        }

        mViews = new ArrayList<>();

        mTvIndicator = view.findViewById(R.id.tv_indicator);
        mTvTab1 = view.findViewById(R.id.tv_tab1);
        mTvTab2 = view.findViewById(R.id.tv_tab2);
        mTvTab3 = view.findViewById(R.id.tv_tab3);

        mViews.add(mTvTab1);
        mViews.add(mTvTab2);

        if (TextUtils.isEmpty(mTab3)) {
            mTvTab3.setVisibility(GONE);
        } else {
            mTvTab3.setVisibility(VISIBLE);
            mTvTab3.setText(mTab3);
            mTvTab3.setOnClickListener(this);
            mViews.add(mTvTab3);
        }

        mTvTab1.setText(mTab1);
        mTvTab2.setText(mTab2);

        mTvTab1.setOnClickListener(this);
        mTvTab2.setOnClickListener(this);
        // Matches the initial mCurrentType of 0.
        mTvTab1.setSelected(true);

        addView(view);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tab1) {
            change(SWITCH_VIEW_TAB1);
        } else if (v.getId() == R.id.tv_tab2) {
            change(SWITCH_VIEW_TAB2);
        } else if (v.getId() == R.id.tv_tab3) {
            change(SWITCH_VIEW_TAB3);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The tab fields are null when init returned early.
        if (mTvTab1 == null) {
            return;
        }

        // The indicator is 2dp narrower than tab1: a 120px tab at 2px per dp gives 116.
        mItemWidth = mTvTab1.getMeasuredWidth() - ScreenUtils.dip2px(2);
        mTvIndicator.getLayoutParams().width = mItemWidth;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    /**
     * Programmatic calls also notify the listener; choosing the current type does nothing, not
     * even a callback.
     */
    public void change(int type) {
        if (mCurrentType == type) {
            return;
        }

        // The previous type is kept so the indicator animation can start from that tab's offset.
        mLastType = mCurrentType;
        mCurrentType = type;

        for (int i = 0; i < mViews.size(); i++) {
            TextView view = mViews.get(i);
            // Selected state follows the list index, so type must match a tab's position.
            view.setSelected(i == mCurrentType);
        }

        // 移动指示器.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTvIndicator, "translationX", mLastType * mItemWidth,
                mCurrentType * mItemWidth);
        // The indicator slides over 300ms from mLastType * mItemWidth to mCurrentType *
        // mItemWidth. Going from type 0 to 2 with a 116px step moves translationX from 0 to 232,
        // which assumes every tab is as wide as tab1.
        animator.setDuration(300);
        animator.start();

        // 切换事件.
        if (mListener != null) {
            // Fires after the selection state is updated and the animation has started.
            mListener.onChange(mCurrentType);
        }
    }

    /**
     * Returns the type last applied by change, or 0 until a change happens.
     */
    public int getCurrentType() {
        return mCurrentType;
    }
}
