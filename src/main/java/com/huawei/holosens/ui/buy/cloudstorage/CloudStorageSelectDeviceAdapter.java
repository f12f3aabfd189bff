package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * Channels to pick for cloud storage, with the state of their package.
 */
public class CloudStorageSelectDeviceAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    public CloudStorageSelectDeviceAdapter() {
        super(R.layout.item_cloud_storage_channel);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Channel channel) {
        bindChannel(holder, channel);
    }

    static void bindChannel(BaseViewHolder holder, Channel channel) {
        holder.setText(R.id.tv_channel_name, channel.getChannelName());
        holder.setText(R.id.tv_device_name, channel.getParentDeviceName());
        int state;
        if (channel.isCloudStorageExpired()) {
            state = R.string.package_expire;
        } else if (channel.isCloudStorageGranted()) {
            state = R.string.package_activate;
        } else {
            state = R.string.package_not_open;
        }
        holder.setText(R.id.tv_state, state);
    }
}
