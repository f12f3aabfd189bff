/*
 * Handles a tap on one own-channel row: it flips the row's checkbox, copies the new state into the
 * channel's selected flag and into the adapter's selectedList, then passes the channel to the
 * adapter's listener.
 */
package com.huawei.holosens.ui.message;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class ItemViewClickListener implements View.OnClickListener {
    public final GroupDisplayAlarmSettingAdapter adapter;
    public final GroupDisplayAlarmSettingAdapter.ViewHolder viewHolder;
    public final int position;

    public ItemViewClickListener(GroupDisplayAlarmSettingAdapter adapter, GroupDisplayAlarmSettingAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.viewHolder = holder;
        this.position = position;
    }

    @IgnoreClick
    @Override
    public void onClick(View view) {
        // The new state is derived from the checkbox, and position is the one captured when the
        // row was bound.
        boolean isCheck = !viewHolder.itemCheckBox.isChecked();
        viewHolder.itemCheckBox.setChecked(isCheck);
        adapter.items.get(position).setSelected(isCheck);
        adapter.syncSelectedList(adapter.items.get(position), isCheck);
        adapter.mOnItemClickListener.onItemClick(adapter.items.get(position));
    }
}
