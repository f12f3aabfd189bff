package com.huawei.holosens.ui.home;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

/**
 * Group tabs: the selected tab's title is shown large, the others normal. The pager follows the
 * tabs through their mediator.
 */
public class OnGroupTabSelectedListener implements TabLayout.OnTabSelectedListener {
    private TextView getTabTextView(TabLayout.Tab tab) {
        return tab.getCustomView() == null ? null : tab.getCustomView().findViewById(R.id.msg_tab_item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView title = getTabTextView(tab);
        if (title != null) {
            title.setTextAppearance(R.style.MessageTabLayoutTextLarge);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView title = getTabTextView(tab);
        if (title != null) {
            title.setTextAppearance(R.style.MessageTabLayoutTextNormal);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }
}
