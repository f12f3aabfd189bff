package com.huawei.holosens.ui.home.addgroup;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.aop.IgnoreClick;

class GroupDeviceAdapter$2 implements View.OnClickListener {
    public final GroupDeviceAdapter adapter;
    public final GroupDeviceAdapter.GroupDeviceListVH vh;
    public final Channel channel;

    public GroupDeviceAdapter$2(final GroupDeviceAdapter adapter, final GroupDeviceAdapter.GroupDeviceListVH vh,
            final Channel channel) {
        this.adapter = adapter;
        this.vh = vh;
        this.channel = channel;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {

        // The toggle's new state is written back to the channel, so the flag always matches what
        // the row shows.
        this.vh.toggleButton.setChecked(!this.vh.toggleButton.isChecked());
        this.channel.setSelected(this.vh.toggleButton.isChecked());
        if (this.adapter.itemClickListener != null) {
            // The count is taken after the flag changes, so it already includes this click.
            this.adapter.itemClickListener.onSelectionChanged(this.adapter.getSelectedCount());
        }
        this.adapter.notifyDataSetChanged();
    }
}
