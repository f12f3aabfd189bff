package com.huawei.holosens.ui.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.DiscoveryFragment;
import com.huawei.holosens.ui.home.HomeFragment;
import com.huawei.holosens.ui.message.MessageFragmentPersonal;
import com.huawei.holosens.ui.mine.MineFragment;
import com.huawei.holosens.ui.store.StoreFragment;

/**
 * Pager adapter for the five personal main tabs; positions 0 to 4 must match the tab order and
 * icon rows in TabConfigStrategy. Position 3 (store) is never shown by a tap: MainActivity opens
 * the store web page instead.
 */
class MainFragmentAdapter extends FragmentStateAdapter {
    public MainFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public boolean containsItem(long itemId) {
        // The message tab keeps a fixed id, which FragmentStateAdapter would otherwise treat as
        // stale.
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
                return new HomeFragment();
            case 1:
                return new MessageFragmentPersonal();
            case 2:
                return new DiscoveryFragment();
            case 3:
                return new StoreFragment();
            case 4:
                return new MineFragment();
            default:
                throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public long getItemId(int position) {
        if (position == 1) {
            return R.id.tab_message;
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
