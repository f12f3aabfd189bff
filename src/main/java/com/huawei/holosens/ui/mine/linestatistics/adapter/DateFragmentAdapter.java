/*
 * Supplies the four date pages of a ViewPager2 (day, week, month and year) from an array that is
 * filled once in the constructor, so createFragment returns the same instances that the adapter
 * later drives. The constructor swaps in any page the fragment manager has restored. As a result,
 * showEmptyView and updateChartData reach the pages that are really on screen. The *_TAB constants
 * are the indexes into that array.
 */
package com.huawei.holosens.ui.mine.linestatistics.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.mine.linestatistics.fragment.DateBaseFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.DayFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.MonthFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.WeekFragment;
import com.huawei.holosens.ui.mine.linestatistics.fragment.YearFragment;

public class DateFragmentAdapter extends FragmentStateAdapter {
    public static final int TODAY_TAB = 0;
    public static final int THIS_WEEK_TAB = 1;
    public static final int THIS_MONTH_TAB = 2;
    public static final int THIS_YEAR_TAB = 3;
    /**
     * Indexed by the *_TAB constants; its length of 4 matches getItemCount.
     */
    private DateBaseFragment[] mFragments;

    public DateFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        mFragments = new DateBaseFragment[4];
        // The number given to each page is its date dimension, which the base fragment passes to
        // the formatter factory; each page's no-argument constructor uses the same number.
        mFragments[0] = new DayFragment(5);
        mFragments[1] = new WeekFragment(4);
        mFragments[2] = new MonthFragment(2);
        mFragments[3] = new YearFragment(1);
        // A recreated screen gets back the pages the pager had added (tag "f" + position); those
        // are the ones shown, so they take the place of the new ones.
        for (int i = 0; i < mFragments.length; i++) {
            Fragment restored = fragmentActivity.getSupportFragmentManager().findFragmentByTag("f" + i);
            // The instanceof test also skips null, which is what a position with no restored page
            // yields.
            if (restored instanceof DateBaseFragment) {
                mFragments[i] = (DateBaseFragment) restored;
            }
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the pre-built instance rather than a new one; a position outside 0..3 throws
        // from the array access.
        return mFragments[position];
    }

    /**
     * 将所有页面标记为未选中设备状态，使其显示空页面
     */
    public void showEmptyView() {
        // Only sets a flag on each page; a page acts on it in initView, so the empty view appears
        // once that page's view is created.
        for (int i = 0; i < getItemCount(); i++) {
            mFragments[i].setUnSelectedDevice(true);
        }
    }

    public void updateChartData(int switchType, int tabPosition, String mDeviceId, String mChannelId) {
        // A null or empty device or channel id skips the request, and the page keeps what it
        // showed.
        if (mFragments[tabPosition] != null && !TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mChannelId)) {
            mFragments[tabPosition].updateChartData(switchType, mDeviceId, mChannelId);
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }
}
