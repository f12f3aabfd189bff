/*
 * Creates one content fragment per pager page for a single application type, giving pages 0 to 3
 * the modes 5, 4, 2 and 1, which the base fragment treats as day, week, month and year.
 */
package com.huawei.holosens.ui.application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.devices.attendance.AttendanceContentFragment;
import com.huawei.holosens.ui.devices.heatmap.HeatMapFragment;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.linestatistics.fragment.LineStatisticsContentFragment;

public class IntelliAppFragmentAdapter extends FragmentStateAdapter {
    /**
     * itemCount must be at most 4, since each page position indexes this array.
     */
    public final int[] dateDimensions = {5, 4, 2, 1};

    public final @Application.Type int appType;
    public final int itemCount;

    public IntelliAppFragmentAdapter(@NonNull FragmentActivity fragmentActivity, @Application.Type int appType, int itemCount) {
        super(fragmentActivity);
        this.appType = appType;
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Type checks run in this order and the first match wins; a type matching none throws.
        if (Application.isPeopleAttendance(appType)) {
            return createAttendanceFragment(position);
        }

        if (Application.isCustomerFlow(appType)) {
            return createLineStatisticsFragment(position);
        }

        if (Application.isHeatMap(appType)) {
            return createHeatMapFragment(position);
        }

        throw new IllegalStateException("appType error, should be one of HEAT_MAP, CUSTOMER_FLOW, PEOPLE_ATTENDANCE.");
    }

    public final Fragment createLineStatisticsFragment(int position) {
        return new LineStatisticsContentFragment(dateDimensions[position]);
    }

    public final Fragment createAttendanceFragment(int position) {
        return new AttendanceContentFragment(dateDimensions[position]);
    }

    public final Fragment createHeatMapFragment(int position) {
        return new HeatMapFragment(dateDimensions[position]);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
