/*
 * Supplies a TabLayoutMediator with a custom view for each tab, inflated from message_tab_item and
 * titled from tabTitles. Callers fill the titles through setGroups, one per group in list order,
 * before the mediator calls onConfigureTab for each position.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组选项卡样式
 */
public class GroupTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public Context context;
    public List<String> tabTitles;

    public final View createTabView(int position) {
        // The view is inflated without a parent and then installed as the tab's custom view.
        RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.message_tab_item, null);
        TextView tvTabTitle = tabLayout.findViewById(R.id.msg_tab_item);
        // An empty string is the default title for a position that has no entry.
        tvTabTitle.setText(ArrayUtil.getOrDefault(tabTitles, position, ""));
        return tabLayout;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabView(position));
    }

    public GroupTabConfigStrategy(Context context) {
        this.context = context;
    }

    /**
     * One tab per group, titled with the group's name, in list order.
     */
    public void setGroups(List<Group> groups) {
        // A new list replaces the old one on each call, so passing null leaves no titles instead
        // of stale ones.
        tabTitles = new ArrayList<>();
        if (groups != null) {
            for (Group group : groups) {
                tabTitles.add(group.getGroupName());
            }
        }
    }
}
