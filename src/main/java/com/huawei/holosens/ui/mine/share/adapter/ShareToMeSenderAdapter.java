/*
 * Binds each sender who has shared channels with the current account to a list row: a round
 * avatar, a display name and a count of shared channels. The display name prefers a remark stored
 * in the local account database for that sender ID and falls back to the sender's nickname.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.data.model.ShareSender;

import java.util.ArrayList;

public class ShareToMeSenderAdapter extends BaseQuickAdapter<ShareSender, BaseViewHolder> {
    private Context context;

    public ShareToMeSenderAdapter(Context mContext) {
        // Starts with an empty list; rows appear once data is set on the adapter.
        super(R.layout.item_account_share, new ArrayList<>());
        this.context = mContext;
    }

    private String getRemarkName(ShareSender sender) {
        AppDatabase db = AppDatabase.getInstance();
        String remark;
        Account account = db.getAccountDao().loadByAccountId(sender.getSenderId());
        // A missing account row and an empty remark both fall back to the nickname, so a blank
        // remark never hides the name.
        if (account == null || TextUtils.isEmpty(account.getAccountRemark())) {
            remark = sender.getSenderNickname();
        } else {
            remark = account.getAccountRemark();
        }
        return remark;
    }

    @Override
    public void convert(BaseViewHolder holder, ShareSender item) {
        holder.setGone(R.id.divider, false);
        ImageView accountLogo = holder.getView(R.id.iv_account_logo);
        if (!TextUtils.isEmpty(item.getProfilePicture())) {
            Glide.with(holder.itemView).load(item.getProfilePicture()).placeholder(R.mipmap.ic_default_account_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(accountLogo);
        } else {
            // Clearing the Glide request first keeps a recycled row from later receiving the image
            // of the sender it showed before.
            Glide.with(holder.itemView).clear(accountLogo);
            accountLogo.setImageResource(R.mipmap.ic_default_account_avatar);
        }
        holder.setText(R.id.tv_account_name, getRemarkName(item));
        holder.setText(R.id.tv_shared_channel_count,
                context.getString(R.string.shared_channel_count, item.getSharedNum()));
    }
}
