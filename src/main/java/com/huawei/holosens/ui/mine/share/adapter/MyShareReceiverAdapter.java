/*
 * Lists the accounts a share has gone to, with paging through the BaseQuickAdapter library's
 * LoadMoreModule. Each row gets a circle-cropped avatar or the default one, and a name that
 * prefers the locally stored account remark over the nickname. It also gets a formatted count of
 * shared channels, whose format string comes from the Context kept at construction.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Description:已分享获取该分享的用户列表
 */
public class MyShareReceiverAdapter extends BaseQuickAdapter<ShareReceiver, BaseViewHolder>
        implements LoadMoreModule {
    /**
     * Used only to read the shared-count format string in convert.
     */
    private Context context;

    public MyShareReceiverAdapter(Context context) {
        super(R.layout.item_account_share, new ArrayList<>());
        this.context = context;
    }

    /**
     * Queries the account table on every bind. With no stored account or an empty remark, the
     * receiver's nickname is shown instead.
     */
    private String getRemarkName(ShareReceiver item) {
        Account account = AppDatabase.getInstance().getAccountDao()
                .loadByAccountId(item.getReceiverId());
        if (account != null && !TextUtils.isEmpty(account.getAccountRemark())) {
            return account.getAccountRemark();
        }
        return item.getReceiverNickname();
    }

    /**
     * 设置用户显示数据
     *
     * @param helper 行视图
     * @param item   数据
     */
    @Override
    public void convert(@NotNull BaseViewHolder helper, ShareReceiver item) {
        // setGone with false keeps the divider visible on every row.
        helper.setGone(R.id.divider, false);
        ImageView ivLogo = helper.getView(R.id.iv_account_logo);
        // 加载头像
        if (!TextUtils.isEmpty(item.getProfilePicture())) {
            Glide.with(helper.itemView).load(item.getProfilePicture())
                    .placeholder(R.mipmap.ic_default_account_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivLogo);
        } else {
            // Clearing first stops an earlier Glide request on this recycled view from replacing
            // the default avatar later.
            Glide.with(helper.itemView).clear(ivLogo);
            ivLogo.setImageResource(R.mipmap.ic_default_account_avatar);
        }
        // 设置备注的名称
        helper.setText(R.id.tv_account_name, getRemarkName(item));
        // 设置用户已分享的设备数量
        helper.setText(R.id.tv_shared_channel_count, context.getString(R.string
                .shared_channel_count, item.getSharedNum()));
    }
}
