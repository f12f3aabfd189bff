/*
 * Supplies the ViewPager2 pages of the discovery screen. Position 0 is a video page, and position
 * 1 is an information page that exists only when AppUtils.isPersonal() is true.
 */
package com.huawei.holosens.ui.discovery.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.discovery.information.InformationFragment;
import com.huawei.holosens.ui.discovery.video.VideoFragment;
import com.huawei.holosens.utils.AppUtils;

public class DiscoveryFragmentAdapter extends FragmentStateAdapter {

	public DiscoveryFragmentAdapter(FragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@NonNull
	@Override
	public Fragment createFragment(int position) {
		switch (position) {
			case 0:
				return new VideoFragment();
			case 1:
				return new InformationFragment();
			default:
				// getItemCount caps positions at 0 or 1, so this is reached only by an
				// out-of-range request.
				throw new IllegalArgumentException("invalid position");
		}
	}

	@Override
	public int getItemCount() {
		return AppUtils.isPersonal() ? 2 : 1;
	}
}
