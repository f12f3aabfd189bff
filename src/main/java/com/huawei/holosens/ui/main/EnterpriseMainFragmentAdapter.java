/*
 * Supplies the five ViewPager2 pages of the enterprise main screen, creating a new fragment for
 * each position from 0 to 4. Position 1 gets the fixed id R.id.tab_message from getItemId, and
 * containsItem always reports that id as present, so FragmentStateAdapter keeps treating the
 * message fragment as part of the data set.
 */
package com.huawei.holosens.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.application.AppFragmentProvider;
import com.huawei.holosens.ui.discovery.DiscoveryFragment;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;
import com.huawei.holosens.ui.message.MessageFragmentEnterprise;
import com.huawei.holosens.ui.mine.MineFragment;

class EnterpriseMainFragmentAdapter extends FragmentStateAdapter {
    public EnterpriseMainFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public boolean containsItem(long itemId) {
        // The default containsItem only accepts ids from 0 up to getItemCount() - 1. A resource id
        // falls outside that range, so without this check the message fragment would be treated as
        // removed.
        if (itemId == R.id.tab_message) {
            return true;
        }
        return super.containsItem(itemId);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new EnterpriseHomeFragment();
            case 1:
                return new MessageFragmentEnterprise();
            case 2:
                return AppFragmentProvider.createFragment();
            case 3:
                return new DiscoveryFragment();
            case 4:
                return new MineFragment();
            default:
                // getItemCount returns 5, so only positions 0 to 4 are expected.
                throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public long getItemId(int position) {
        // the message tab uses a fixed id
        if (position == 1) {
            return R.id.tab_message;
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Must match the cases in createFragment and the row count of the tab arrays in
        // EnterpriseTabConfigStrategy.
        return 5;
    }
}
