/*
 * Supplies ViewPager2 with one OrgTreeFragment per page, each built from its page index and the
 * shared OrganizationTreeViewModel. The page count starts at zero and changes only through
 * setItemCount, which makes the pager rebuild its pages.
 */
package com.huawei.holosens.ui.devices.organization.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.ui.devices.organization.OrgTreeFragment;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeViewModel;
import com.huawei.holosens.ui.devices.organization.OrganizationViewModel;

/**
 * Adapter for ViewPager2
 */
public class OrgTreeFragmentAdapter extends FragmentStateAdapter {
    /**
     * Starts at 0, so the pager shows no pages until setItemCount is called.
     */
    private int itemCount = 0;
    private OrganizationTreeViewModel viewModel;
    private OrganizationViewModel organizationViewModel;

    public OrgTreeFragmentAdapter(
            @NonNull FragmentActivity fragmentActivity,
            OrganizationTreeViewModel viewModel,
            OrganizationViewModel organizationViewModel) {
        super(fragmentActivity);
        this.viewModel = viewModel;
        this.organizationViewModel = organizationViewModel;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Every page gets the same viewModel instance, and position tells each fragment which page
        // it is.
        return new OrgTreeFragment(position, viewModel);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * set Item count of ViewPager2
     *
     * @param count item count
     */
    public void setItemCount(int count) {
        this.itemCount = count;
        // notifyDataSetChanged makes the pager read getItemCount again; without it a new count
        // would not appear.
        notifyDataSetChanged();
    }
}
