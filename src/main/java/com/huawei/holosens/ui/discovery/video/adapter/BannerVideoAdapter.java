/*
 * Supplies the pages of an image banner from a list of VideoBean items. Each page is a full-size
 * ImageView built in onCreateHolder, and onBindView loads the item's cover URL into it through
 * Glide, with a placeholder picked by the item's video type.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerVideoAdapter extends BannerAdapter<VideoBean, BannerVideoAdapter.BannerViewHolder> {
    public BannerVideoAdapter(List<VideoBean> videoBeans) {
        super(videoBeans);
    }

    @Override
    public BannerVideoAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());

        // The view fills the banner page in both directions, and FIT_XY stretches whatever Glide
        // delivers to exactly that box.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerVideoAdapter.BannerViewHolder holder, VideoBean video, int position, int size) {
        // Video type 4 swaps the default banner placeholder for the questionnaire one; every other
        // type keeps the default.
        int resId = R.mipmap.ic_discovery_video_banner;
        if (video.getVideoType() == 4) {
            resId = R.mipmap.ic_questionnaire_banner;
        }
        
        Glide.with(holder.itemView)
                .load(video.getCoverUrl())
                .centerCrop()
                .placeholder(resId)
                .into(holder.imageView);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
        }
    }
}
