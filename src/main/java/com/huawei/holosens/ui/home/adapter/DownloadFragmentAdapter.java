/*
 * Builds the two pages of a ViewPager2: position 0 gets a RecordListFragment, position 1 a
 * TimeSegmentFragment, and any other position is rejected. Each fragment created is recorded by
 * position through a weak reference, so getFragment can later return the live page without keeping
 * it alive.
 */
package com.huawei.holosens.ui.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.download.RecordListFragment;
import com.huawei.holosens.ui.home.download.TimeSegmentFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载列表页面和时间轴页面的FragmentStateAdapter
 */
public class DownloadFragmentAdapter extends FragmentStateAdapter {
    /**
     * Maps a position to the last fragment created for it. A later createFragment call for the
     * same position overwrites the entry.
     */
    public final Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<>(2);

    public DownloadFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public Fragment getFragment (int position){
        // Returns null for positions outside 0..1 or pages not yet created. For example,
        // getFragment(2) is null because getItemCount is 2.
        if (position < 0 || position >= getItemCount() || !fragmentReferences.containsKey(position)) {
            return null;
        }
        // The referenced fragment may already have been collected, so this can also yield null.
        return fragmentReferences.get(position).get();
    }

    @Override
    public @NonNull
    Fragment createFragment(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = new RecordListFragment();
                break;
            case 1:
                fragment = new TimeSegmentFragment();
                break;
            default:
                throw new IllegalArgumentException("invalid position");
        }

        WeakReference<Fragment> uploadFragment = new WeakReference<>(fragment);
        fragmentReferences.put(position, uploadFragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
