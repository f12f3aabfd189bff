/*
 * Supplies the three pages of a ViewPager2 message screen, where positions 0, 1 and 2 map to the
 * event_alarm, device_alarm and system_alarm tags. Each time a page is created it checks
 * AppUtils.isPersonalUser and builds either the personal or the enterprise alarm fragment with
 * that tag.
 */
package com.huawei.holosens.ui.message.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise;
import com.huawei.holosens.ui.message.EventAlarmFragmentPersonal;
import com.huawei.holosens.utils.AppUtils;

public class MessageFragmentAdapter extends FragmentStateAdapter {

    public MessageFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                if (AppUtils.isPersonalUser()) {
                    return EventAlarmFragmentPersonal.newInstance("event_alarm");
                } else {
                    return EventAlarmFragmentEnterprise.newInstance("event_alarm");
                }
            case 1:
                if (AppUtils.isPersonalUser()) {
                    return EventAlarmFragmentPersonal.newInstance("device_alarm");
                } else {
                    return EventAlarmFragmentEnterprise.newInstance("device_alarm");
                }
            case 2:
                if (AppUtils.isPersonalUser()) {
                    return EventAlarmFragmentPersonal.newInstance("system_alarm");
                } else {
                    return EventAlarmFragmentEnterprise.newInstance("system_alarm");
                }
            default:
                // Only positions below getItemCount are expected; any other position is rejected.
                throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public int getItemCount() {
        // Must match the number of cases in createFragment.
        return 3;
    }

}
