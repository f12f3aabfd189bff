/*
 * Binds share channels to rows in an account's share list. SelectableAdapter's isSelectMode flag
 * and each item's selected state drive a round checkbox. Each row then gets a blurred thumbnail
 * through AppUtils, keyed by device id and channel id, plus the name, serial and channel id texts.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AccountShareChannelAdapter extends SelectableAdapter<ShareChannel> {

    public AccountShareChannelAdapter(Context context) {
        super(R.layout.item_account_share_channel, new ArrayList<>(), context);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ShareChannel item) {
        // The checkbox is hidden outside select mode, and its image is only refreshed inside it,
        // so a recycled row keeps its last checkbox image while hidden.
        helper.setGone(R.id.iv_checkbox, !isSelectMode);
        if (isSelectMode) {
            helper.setImageResource(R.id.iv_checkbox, item.isSelected() ? R.mipmap.ic_checkbox_round_active
                    : R.mipmap.ic_checkbox_round_normal);
        }

        ImageView ivChannel = helper.getView(R.id.iv_image);
        AppUtils.readBlurredImageFromLocalCache(item.getDeviceId(), String.valueOf(item.getChannelId()),
                ivChannel, item.getThumbnailUrl(), false, helper.itemView, null);
        helper.setText(R.id.tv_channel_name, item.getChannelName());
        String snNum = item.getDeviceId();
        // A null or empty device id blanks the serial text instead of showing the format string
        // with nothing filled in.
        helper.setText(R.id.tv_sn_num, !TextUtils.isEmpty(snNum) ? context.getString(R.string.sn_number, snNum) : "");
        helper.setText(R.id.tv_channel_id, context.getString(R.string.share_channel_id, item.getChannelId()));
    }
}
