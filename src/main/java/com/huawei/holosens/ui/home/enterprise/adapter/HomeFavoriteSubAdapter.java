package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * 首页收藏的通道列表子Adapter
 */
public class HomeFavoriteSubAdapter extends RecyclerView.Adapter<HomeFavoriteSubAdapter.HomeFavoriteSubVH> {
    /**
     * Held by reference; changes to the caller's list appear only after setFavoriteChannels or
     * another notify call.
     */
    public List<FavoriteChannelItem> favoriteChannels;
    public Action1<FavoriteChannelItem> itemClickListener;

    public static List getFavoriteChannels(HomeFavoriteSubAdapter adapter) {
        return adapter.favoriteChannels;
    }

    public static Action1 getItemClickListener(HomeFavoriteSubAdapter adapter) {
        return adapter.itemClickListener;
    }

    @NonNull
    @Override
    public HomeFavoriteSubVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_favorite_list, parent, false);
        HomeFavoriteSubVH holder = new HomeFavoriteSubVH(view);
        // The listener keeps the holder, not a position, so the position is looked up at click
        // time.
        holder.itemView.setOnClickListener(new HomeFavoriteSubAdapter$1(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFavoriteSubVH holder, int position) {
        FavoriteChannelItem item = favoriteChannels.get(position);
        AppUtils.loadChannelThumbnail(item.getDeviceId(), item.getChannelId(), holder.thumbnail, null, false, Glide.with(holder.thumbnail));
        holder.channelName.setText(item.getChannelName());
        // Priority: offline, then unallocated, then SD card formatting, then privacy mask; only
        // the first match is shown.
        if (item.isOffline()) {
            holder.showAbnormalText(R.string.device_offlone);
        } else if (item.isUnAllocated()) {
            holder.showAbnormalText(R.string.channel_unallocated);
        } else if (item.isSDCardFormatting()) {
            holder.showAbnormalText(R.string.formatting_sd_card_tip_msg);
        } else if (item.isInMaskMode()) {
            // Every branch sets both overlays because recycled holders may still show the previous
            // item's overlay.
            holder.privacyMask.setVisibility(View.VISIBLE);
            holder.abnormalMask.setVisibility(View.GONE);
        } else {
            holder.privacyMask.setVisibility(View.GONE);
            holder.abnormalMask.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items.
        return favoriteChannels == null ? 0 : favoriteChannels.size();
    }


    public void setFavoriteChannels(List<FavoriteChannelItem> favoriteChannels) {
        this.favoriteChannels = favoriteChannels;
        // Redraws every cell; no item-level change notification.
        notifyDataSetChanged();
    }

    public void setItemClickListener(Action1<FavoriteChannelItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class HomeFavoriteSubVH extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView channelName;
        public TextView abnormalMask;
        public LinearLayout privacyMask;

        public HomeFavoriteSubVH(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.riv_channel_thumbnail);
            channelName = itemView.findViewById(R.id.tv_channel_name);
            abnormalMask = itemView.findViewById(R.id.tv_abnormal_mask);
            privacyMask = itemView.findViewById(R.id.ll_privacy_mask_cover);
        }

        /**
         * Shows the abnormal text and hides the privacy cover, so at most one overlay is visible.
         */
        public void showAbnormalText(int strID) {
            abnormalMask.setVisibility(View.VISIBLE);
            privacyMask.setVisibility(View.GONE);
            abnormalMask.setText(strID);
        }
    }
}
