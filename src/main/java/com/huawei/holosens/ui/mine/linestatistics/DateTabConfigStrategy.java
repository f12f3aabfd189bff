/*
 * Builds the custom view for each tab that a TabLayoutMediator creates, labelling the tab at a
 * position with the matching entry of the time range string array. The array is loaded once in the
 * constructor, so the mediator's tab count must not exceed its length.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;

public class DateTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    private Context mContext;
    private final String[] mTabStrArray;

    public DateTabConfigStrategy(Context context) {
        mContext = context;
        // Array order defines tab order: entry 0 labels the first tab.
        mTabStrArray = mContext.getResources().getStringArray(R.array.array_time_range);
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(getTabItem(position));
    }

    private View getTabItem(int position) {
        // 加载每个tab的视图
        TextView contentView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.time_tab_item, null);
        // 防止视图内布局无效
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // position must lie within mTabStrArray or this throws; the view is inflated with no
        // parent, so wrap-content params are set on it explicitly.
        contentView.setText(mTabStrArray[position]);
        contentView.setLayoutParams(layoutParams);
        return contentView;
    }
}
