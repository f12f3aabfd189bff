package com.huawei.holosens.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * Convert TabLayout click and sliding events into viewpager2 events
 * and report the selected tab position to a callback.
 */
public class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final ViewPager2 viewPager;
    private Action1<Integer> callback;

    /**
     * Convert TabLayout click and sliding events into viewpager2 events
     *
     * @param viewPager the viewpager
     * @param callback receives the position of each selected tab
     */
    public ViewPagerOnTabSelectedListener(ViewPager2 viewPager, Action1<Integer> callback) {
        this.viewPager = viewPager;
        this.callback = callback;
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        // Runs for every tab, including position 3, before the page check. The callback must not
        // be null.
        callback.call(tab.getPosition());
        // the tab at position 3 only notifies the callback and does not switch the page
        if (tab.getPosition() != 3) {
            // Passing false switches the page without the smooth scroll animation.
            viewPager.setCurrentItem(tab.getPosition(), false);
            setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextLarge);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting applies the large style, even to tab 3, which keeps its old style when first
        // selected.
        setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextLarge);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTextAppearance(tab, R.style.DeviceTabLayoutTextNormal);
    }

    /**
     * Only custom views that are TextViews get styled. Tabs with no custom view or another view
     * type are left as they are.
     */
    private void setTabTextAppearance(TabLayout.Tab tab, int resId) {
        View customView = tab.getCustomView();
        if (customView instanceof TextView) {
            ((TextView) customView).setTextAppearance(resId);
        }
    }
}
