/*
 * Lists the recommended channels with the same row layout and the same static binder as the
 * device-selection list, so a channel row looks the same in both lists. The caller supplies the
 * channels already in order.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

/**
 * The channels the overview recommends for cloud storage, expired and never opened first.
 */
public class RecommendChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    public RecommendChannelAdapter(List<Channel> channels) {
        super(R.layout.item_cloud_storage_channel, channels);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Channel channel) {
        // Any change to CloudStorageSelectDeviceAdapter.bindChannel also changes these rows.
        CloudStorageSelectDeviceAdapter.bindChannel(holder, channel);
    }
}
