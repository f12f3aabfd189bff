package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class SwitchUserAdapter$1 implements View.OnClickListener {
    public final SwitchUserAdapter adapter;
    public final int position;
    public final SwitchUserAdapter.VH vh;

    public SwitchUserAdapter$1(SwitchUserAdapter switchUserAdapter, int i, SwitchUserAdapter.VH vh) {
        this.adapter = switchUserAdapter;
        this.position = i;
        this.vh = vh;
    }

    @Override
    @IgnoreClick
    public void onClick(View view) {
        // The model is flipped before the count is read, so the listener gets a count that
        // includes this click. With two users selected, tapping an unselected row reports 3.
        boolean isSelected = SwitchUserAdapter.getUserItems(this.adapter).get(this.position).isChecked();
        SwitchUserAdapter.getUserItems(this.adapter).get(this.position).setChecked(!isSelected);
        this.vh.checkbox.setChecked(!isSelected);
        SwitchUserAdapter.getOnItemClickListener(this.adapter).onItemClick(SwitchUserAdapter.getUserItems(this.adapter).get(this.position), this.adapter.getSelectedCount());
    }
}
