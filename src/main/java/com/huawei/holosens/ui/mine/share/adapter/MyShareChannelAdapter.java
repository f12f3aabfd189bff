/*
 * Fills each row of the shared-channel list with the channel name and its share count as text. The
 * thumbnail comes from AppUtils' blurred local-cache read, given the device id, the channel id and
 * the thumbnail URL.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;

/**
 * Description:分享的设备adapter
 */
public class MyShareChannelAdapter extends BaseQuickAdapter<ShareChannel, BaseViewHolder> {

    public MyShareChannelAdapter() {
        super(R.layout.item_channel_share, new ArrayList<>());
    }

    /**
     * 适配数据
     *
     * @param helper 行视图
     * @param item   数据对象
     */
    @Override
    public void convert(BaseViewHolder helper, ShareChannel item) {
        // Every row view is overwritten on each bind, so a recycled row never keeps a previous
        // channel's name, count or image.
        helper.setText(R.id.tv_name, item.getChannelName());
        helper.setText(R.id.tv_share_num, String.valueOf(item.getSharedNum()));
        ImageView ivChannel = helper.getView(R.id.iv_channel_thumbnail);
        AppUtils.readBlurredImageFromLocalCache(item.getDeviceId(), String.valueOf(item.getChannelId()), ivChannel,
                item.getThumbnailUrl(), false, helper.itemView, null);
    }
}
