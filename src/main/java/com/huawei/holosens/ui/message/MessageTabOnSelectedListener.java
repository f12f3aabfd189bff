/*
 * Keeps the pager in step with the message tabs and restyles each tab's label as it gains or loses
 * selection. Tabs must carry the custom view made by MessageTabConfigStrategy, because the label
 * is found by the msg_tab_item id.
 */
package com.huawei.holosens.ui.message;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

public class MessageTabOnSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ViewPager2 viewPager;

    public MessageTabOnSelectedListener(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    public final TextView getTabTextView(TabLayout.Tab tab) {
        // Needs a custom view on the tab; with none, getCustomView returns null and this call
        // throws.
        return tab.getCustomView().findViewById(R.id.msg_tab_item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MessageClickUtil.onTabSwitched();
        // Smooth-scrolls the pager to the tab's position.
        viewPager.setCurrentItem(tab.getPosition(), true);
        getTabTextView(tab).setTextAppearance(R.style.MessageTabLayoutTextLarge);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        getTabTextView(tab).setTextAppearance(R.style.MessageTabLayoutTextNormal);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting applies the large style again, the same one used on selection.
        getTabTextView(tab).setTextAppearance(R.style.MessageTabLayoutTextLarge);
    }
}
