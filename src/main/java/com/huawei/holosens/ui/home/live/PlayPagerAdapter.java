/*
 * Feeds a ViewPager with a list of PlayPageFragment pages that the caller supplies. Only the
 * visible page is resumed, and each notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.huawei.holosens.ui.home.live;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PlayPagerAdapter extends FragmentStatePagerAdapter {

    private List<PlayPageFragment> mFragments;

    public PlayPagerAdapter(@NonNull FragmentManager fm, List<PlayPageFragment> fragments) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so their
        // onResume, and the connectVideo it posts, run only once a page becomes current.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments == null ? null : mFragments.get(position);
    }

    /**
     * Replaces the list by reference; the pager sees the new list only after notifyDataSetChanged.
     */
    public void setFragments(List<PlayPageFragment> fragments) {
        this.mFragments = fragments;
    }

    // 返回POSITION_NONE，调用notifyDataSetChanged()时会刷新所有的fragment
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
