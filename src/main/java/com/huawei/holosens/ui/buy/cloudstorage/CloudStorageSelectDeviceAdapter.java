package com.huawei.holosens.ui.buy.cloudstorage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.SpanStringUtil;

/**
 * Channels to pick for cloud storage, with the state of their package.
 */
public class CloudStorageSelectDeviceAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    private String keyword;

    public CloudStorageSelectDeviceAdapter() {
        super(R.layout.item_cloud_storage_channel);
    }

    /**
     * The search words, marked in the names of the rows bound from now on.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Channel channel) {
        bindChannel(holder, channel);
        if (!TextUtils.isEmpty(keyword) && channel.getChannelName() != null) {
            holder.setText(R.id.tv_channel_name, SpanStringUtil.highLightKeyword(keyword, channel.getChannelName(),
                    getContext().getColor(R.color.blue_minor_btn)));
        }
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
