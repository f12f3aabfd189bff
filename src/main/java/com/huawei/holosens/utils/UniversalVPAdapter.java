/*
 * Holds its own copy of a fragment list and serves it to a ViewPager by position. newInstance
 * builds the adapter on the activity's fragment manager, setFragments swaps the list and notifies
 * the pager, and setViewPager attaches the adapter to a pager.
 */
package com.huawei.holosens.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of fragments in a ViewPager, set up in a chain:
 * newInstance(activity).setFragments(list).setViewPager(pager).
 */
public class UniversalVPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();

    private UniversalVPAdapter(FragmentActivity activity) {
        // Only the page on screen is moved to the resumed state; pages off screen stop at started.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public static UniversalVPAdapter newInstance(FragmentActivity activity) {
        return new UniversalVPAdapter(activity);
    }

    public UniversalVPAdapter setFragments(List<? extends Fragment> fragments) {
        // Clearing first means a repeated call replaces the pages rather than appending to them; a
        // null list fails in addAll.
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
        return this;
    }

    public UniversalVPAdapter setViewPager(ViewPager viewPager) {
        viewPager.setAdapter(this);
        return this;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must lie in 0..getCount()-1, which the pager takes from the current list
        // size.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
