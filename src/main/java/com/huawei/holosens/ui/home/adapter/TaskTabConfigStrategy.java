/*
 * Supplies TabLayoutMediator with a custom view for each task tab. Each tab is titled from the
 * task_tab string array, which is loaded once when the strategy is built.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;

class TaskTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    private Context mContext;
    private final String[] mTabStrArray ;


    public TaskTabConfigStrategy(Context mContext) {
        this.mContext = mContext;
        // The tab at position n takes entry n of this array, so the array needs at least as many
        // entries as the mediator creates tabs.
        mTabStrArray=mContext.getResources().getStringArray(R.array.task_tab);
    }

    @SuppressLint("InflateParams")
    private View getTabItemView(int position) {

        // Inflated with no parent, so the layout's root attributes are not applied at this point.
        View view= LayoutInflater.from(mContext).inflate(R.layout.discovery_item_view,null);

        TextView tvTitle=view.findViewById(R.id.textview);

        tvTitle.setText(mTabStrArray[position]);

        return view;

    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position)  {

        tab.setCustomView(getTabItemView(position));

    }


}
