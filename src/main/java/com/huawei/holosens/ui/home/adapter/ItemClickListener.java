/*
 * Handles a tap on a selectable row of SelectVideoSpotAdapter. It flips the row's checkbox unless
 * one of two caps blocks a new pick, and it updates both the channel's flag and the adapter's
 * shared selected list. It then reports the channel and the outcome to the adapter's listener.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class ItemClickListener implements View.OnClickListener {
    public final SelectVideoSpotAdapter adapter;
    public final SelectVideoSpotAdapter.ViewHolder viewHolder;
    public final int position;

    public ItemClickListener(SelectVideoSpotAdapter adapter, SelectVideoSpotAdapter.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    // resultCode: 0 = toggled, 1 = group member limit reached, 2 = selection limit reached
    @IgnoreClick
    @Override
    public void onClick(View v) {
        boolean selected = !viewHolder.itemCheckBox.isChecked();
        int resultCode = 0;

        // Caps apply only when selecting, so unchecking is never refused. This cap counts every
        // selected channel, default ones included.
        if (selected && adapter.mTotalSelectedList.size() >= adapter.MAX_GROUP_MEMBER_COUNT) {
            resultCode = 1;
        } else if (selected && (adapter.mTotalSelectedList.size() - adapter.mDefaultSelectedCount >= adapter.MAX_SELECTED_COUNT)) {
            resultCode = 2;
        } else {
            viewHolder.itemCheckBox.setChecked(selected);
            adapter.getDatas().get(position).setSelected(selected);
            adapter.syncTotalSelectedList(adapter.getDatas().get(position), selected);
        }

        // The listener is called even when the toggle was refused, so it can react to the limit;
        // it must be set before any tap.
        adapter.mOnItemClickListener.onItemClick(adapter.getDatas().get(position), resultCode);
    }
}
