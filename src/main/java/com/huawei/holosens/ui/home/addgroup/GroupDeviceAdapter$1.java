package com.huawei.holosens.ui.home.addgroup;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;

class GroupDeviceAdapter$1 implements View.OnClickListener {
    public final GroupDeviceAdapter adapter;
    public final Channel channel;

    public GroupDeviceAdapter$1(final GroupDeviceAdapter adapter, final Channel channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(final View view) {

        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onChannelClick(this.channel);
        }
    }
}
