/*
 * Builds the discovery screen as a swipeable pager whose tabs come from a TabLayoutMediator.
 * DiscoveryTabConfigStrategy supplies each tab's view, and DiscoveryPagerSelectedListener switches
 * pages and restyles tab text. initView wires these together and selects the first tab. onResume
 * rebuilds the tabs and hides the indicator when the adapter has only one page.
 */
package com.huawei.holosens.ui.discovery;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.discovery.adapter.DiscoveryFragmentAdapter;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class DiscoveryFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager2 mViewPager;
    private DiscoveryFragmentAdapter mDiscoveryFragmentAdapter;
    private TabLayoutMediator tabLayoutMediator;

    @Override
    public int layoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void initView(View rootView) {
        mDiscoveryFragmentAdapter = new DiscoveryFragmentAdapter(getActivity());
        mViewPager = rootView.findViewById(R.id.discovery_pager);
        mViewPager.setUserInputEnabled(true);
        mViewPager.setAdapter(mDiscoveryFragmentAdapter);

        tabLayout = rootView.findViewById(R.id.discovery_tabLayout);
        tabLayoutMediator = new TabLayoutMediator(tabLayout, mViewPager, new DiscoveryTabConfigStrategy(getActivity()));
        tabLayoutMediator.attach();
        // Removes listeners registered so far, including the one attach() adds, so that taps
        // switch pages through the listener added next.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new DiscoveryPagerSelectedListener(mViewPager));
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        } else {
            Timber.e("tab is null");
        }
    }

    @Override
    @PageTrackPoint
    public void onResume() {
        super.onResume();
        // Detaching and re-attaching regenerates every tab from the adapter, so the strategy
        // builds each tab view again.
        tabLayoutMediator.detach();
        tabLayoutMediator.attach();
        // With a single page, a zero-height indicator hides the underline; otherwise 5 dp is
        // converted to pixels.
        if (mDiscoveryFragmentAdapter.getItemCount() == 1) {
            tabLayout.setSelectedTabIndicatorHeight(0);
        } else {
            tabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dip2px(5));
        }
    }
}
