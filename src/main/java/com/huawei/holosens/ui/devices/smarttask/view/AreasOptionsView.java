/*
 * A dropdown for choosing one area. Tapping the header text shows or hides a list that refreshView
 * builds from mAreas. Tapping a row collapses the list and reports that area's index in mAreas to
 * the listener. The header text changes only through setSelectedArea, so the caller sets it after
 * handling a selection. The listener must be set before rows are tapped, because the row handler
 * calls it without a check.
 */
package com.huawei.holosens.ui.devices.smarttask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AreasOptionsView extends RelativeLayout {
    LinearLayout mllContent;
    private TextView mTvAreaOptions;
    private Context mContext;
    Action1<Integer> mOnItemClickListener;
    /**
     * setAreas stores the caller's list itself, so later changes to it appear only after
     * refreshView runs again.
     */
    List<InvadeArea> mAreas = new ArrayList<>();
    boolean mIsExpend = false;

    public AreasOptionsView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public AreasOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public AreasOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    public AreasOptionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View actionBallView = LayoutInflater.from(context).inflate(R.layout.region_areas_options_view, null);
        addView(actionBallView);
        mllContent = actionBallView.findViewById(R.id.ll_content);
        mTvAreaOptions = actionBallView.findViewById(R.id.tv_area_options);
        // Keeps the header at least 82 dp wide even for short names.
        mTvAreaOptions.setMinimumWidth(ScreenUtils.dip2px(82));
        mTvAreaOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                // With no areas, header taps do nothing and the list stays in its current state.
                if (mAreas.isEmpty()) {
                    return;
                }
                mIsExpend = !mIsExpend;
                if (mIsExpend) {
                    mllContent.setVisibility(VISIBLE);
                } else {
                    mllContent.setVisibility(GONE);
                }
            }
        });
    }

    public void refreshView() {
        mllContent.removeAllViews();
        // Builds rows from the last area to the first, so the last area sits at the top. With
        // three areas, the rows show indices 2, 1 and 0 with dividers between them; the top row
        // gets 4 dp of top padding and the bottom row 4 dp of bottom padding. With a single area
        // both branches run, and the second setPadding replaces the first, leaving only the bottom
        // padding.
        for (int i = mAreas.size() - 1; i >= 0; i--) {
            String areaName = mAreas.get(i).getName();
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            textView.setGravity(Gravity.CENTER);
            if (i == mAreas.size() - 1) {
                textView.setPadding(0, ScreenUtils.dip2px(4), 0, 0);
            }
            if (i == 0) {
                textView.setPadding(0, 0, 0, ScreenUtils.dip2px(4));
            }
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(14);
            textView.setText(areaName);
            textView.setLines(1);
            textView.setTextColor(mContext.getColor(R.color.white));
            // Captures the index into mAreas, not the row's position on screen, for the click
            // handler.
            int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsExpend = false;
                    mOnItemClickListener.call(position);
                    mllContent.setVisibility(GONE);
                }
            });
            mllContent.addView(textView);

            // Index 0 is the bottom row, so no divider follows it.
            if (i == 0) {
                continue;
            }
            View divide = new View(mContext);
            divide.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(1)));
            divide.setBackground(mContext.getDrawable(R.color.text_gray_6));
            divide.setAlpha(0.2f);
            mllContent.addView(divide);
        }
    }

    /**
     * A null argument is ignored and the previous list and rows remain.
     */
    public void setAreas(List<InvadeArea> areas) {
        if (areas == null) {
            return;
        }
        this.mAreas = areas;
        refreshView();
    }

    /**
     * Sets the state directly; unlike a header tap, this does not check whether the list is empty.
     */
    public void setAreasExpend(boolean expend) {
        this.mIsExpend = expend;
        if (mIsExpend) {
            mllContent.setVisibility(VISIBLE);
        } else {
            mllContent.setVisibility(GONE);
        }
    }

    public void setOnItemClickListener(Action1<Integer> listener) {
        mOnItemClickListener = listener;
    }

    public void setSelectedArea(String areaName) {
        mTvAreaOptions.setText(areaName);
    }
}
