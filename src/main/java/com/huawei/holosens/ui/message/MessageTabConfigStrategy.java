/*
 * Builds the custom view for each message tab, with the title taken from the message_tab string
 * array by position. TabLayoutMediator calls onConfigureTab once per tab, and each call inflates a
 * fresh view.
 */
package com.huawei.holosens.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;

public class MessageTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {

    public Context context;

    public final String[] tabTitles;

    public MessageTabConfigStrategy(Context context) {
        this.context = context;
        // The titles are read once here, so later changes to the resources only take effect in a
        // new instance.
        tabTitles = context.getResources().getStringArray(R.array.message_tab);
    }


    public final View createTabView(int position) {
        // Inflated with no parent, so the root's layout params are only applied once the tab
        // attaches the view.
        RelativeLayout tabView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.message_tab_item, null);
        ((TextView) tabView.findViewById(R.id.msg_tab_item)).setText(
                ArrayUtil.getOrDefault(tabTitles, position, "")
        );
        return tabView;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabView(position));
    }
}
