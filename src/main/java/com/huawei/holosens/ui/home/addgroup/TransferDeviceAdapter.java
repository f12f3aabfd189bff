/*
 * Builds one GroupDeviceFragment per group for a ViewPager2, with the page count taken from the
 * groups list. updateGroups swaps in a new list and notifies the adapter so the pages are rebuilt.
 * Before the first update, getItemCount reports zero pages.
 */
package com.huawei.holosens.ui.home.addgroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import com.huawei.holosens.data.local.db.dao.Group;

import java.util.List;

public class TransferDeviceAdapter extends FragmentStateAdapter {
    public List<Group> groups;

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public TransferDeviceAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public void updateGroups(List<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // ViewPager2 asks only for positions below getItemCount, so the position always indexes
        // into groups.
        return new GroupDeviceFragment(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }
}
