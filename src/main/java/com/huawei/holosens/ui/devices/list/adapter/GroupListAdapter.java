/*
 * Binds each Cluster into an item_group_list row through BaseQuickAdapter's convert callback,
 * which supplies the holder and item. Each row shows a Glide-loaded picture and the group name.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.utils.ResUtils;

/**
 * 分组列表适配器
 */
public class GroupListAdapter extends BaseQuickAdapter<Cluster, BaseViewHolder> {
    private Context mContext;

    public GroupListAdapter(@NonNull Context context) {
        super(R.layout.item_group_list);
        mContext = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Cluster item) {
        ImageView alarmIV = helper.findView(R.id.event_track_iv_image);
        // Glide is tied to the row view's lifecycle. While pic_url loads, a default picture chosen
        // from the group's channel count is shown, so getChannelList() must not be null.
        Glide.with(helper.itemView)
                .load(item.getPic_url())
                .centerCrop()
                .placeholder(ResUtils.getDefaultGroupPicResId(item.getChannelList().size()))
                .into(alarmIV);

        String name = item.getCluster_name();
        // TextUtils.isEmpty covers both null and "", and either one falls back to the generated
        // name.
        helper.setText(R.id.tv_group_name, TextUtils.isEmpty(name) ? item.getGeneratedName() : name);
    }
}
