/*
 * Binds share receivers to account rows that can enter select mode. A round checkbox shows only
 * while isSelectMode is set, and the avatar is circle-cropped through Glide. The name prefers a
 * remark stored in the local app database over the receiver's nickname, so every bind runs one
 * database lookup.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Description:分享通道adapter
 */
public class ChannelShareAccountAdapter extends SelectableAdapter<ShareReceiver> {

    public ChannelShareAccountAdapter(Context context) {
        super(R.layout.item_account, new ArrayList<>(), context);
    }

    /**
     * Looks up the local Account by receiver id. A stored non-empty remark wins, and a missing
     * account or empty remark falls back to the receiver's nickname.
     */
    private String getRemarkName(ShareReceiver item) {
        Account account = AppDatabase.getInstance().getAccountDao()
                .loadByAccountId(item.getReceiverId());
        if (account != null && !TextUtils.isEmpty(account.getAccountRemark())) {
            return account.getAccountRemark();
        }
        return item.getReceiverNickname();
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ShareReceiver item) {
        helper.setGone(R.id.iv_checkbox, !isSelectMode);
        // setGone with false keeps the divider visible on every row of this list.
        helper.setGone(R.id.divider, false);
        if (isSelectMode) {
            helper.setImageResource(R.id.iv_checkbox, item.isSelected() ? R.mipmap.ic_checkbox_round_active
                    : R.mipmap.ic_checkbox_round_normal);
        }
        ImageView ivLogo = helper.getView(R.id.iv_account_logo);
        String url = item.getProfilePicture();
        // With no picture URL, the pending Glide request on this recycled view is cleared first,
        // so an earlier load cannot later overwrite the default avatar.
        if (TextUtils.isEmpty(url)) {
            Glide.with(helper.itemView).clear(ivLogo);
            ivLogo.setImageResource(R.mipmap.ic_default_account_avatar);
        } else {
            Glide.with(helper.itemView).load(url).placeholder(R.mipmap.ic_default_account_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivLogo);
        }
        helper.setText(R.id.tv_account_name, getRemarkName(item));
    }
}
