/*
 * Keeps the pager in step with the tab bar and restyles the tab labels. A selected or reselected
 * tab gets the large text appearance, or the medium one when the bar holds just one tab, and an
 * unselected tab returns to normal.
 */
package com.huawei.holosens.ui.discovery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.R;

public class DiscoveryPagerSelectedListener implements TabLayout.OnTabSelectedListener {
    private final ViewPager2 viewPager;

    public DiscoveryPagerSelectedListener(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Only a custom view that is itself a TextView is restyled; tabs with no custom view or
     * another view type are left as they are.
     */
    private void setTabTextAppearance(TabLayout.Tab tab, int textAppearance) {
        View tabView = tab.getCustomView();
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextAppearance(textAppearance);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A tab with a null parent is not counted as a single-tab bar, so it gets the large style.
        if (tab.parent != null && tab.parent.getTabCount() == 1) {
            setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextMedium);
        } else {
            setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextLarge);
        }

    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        // Smooth-scrolls the pager to the page at the tab's index.
        viewPager.setCurrentItem(tab.getPosition(), true);
        if (tab.parent != null && tab.parent.getTabCount() == 1) {
            setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextMedium);
        } else {
            setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextLarge);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabTextAppearance(tab, R.style.DiscoveryTabLayoutTextNormal);
    }
}
