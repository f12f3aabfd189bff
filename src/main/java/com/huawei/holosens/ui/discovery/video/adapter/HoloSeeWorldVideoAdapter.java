/*
 * Binds VideoBean items into the same discovery_video_item rows that HoloProduceVideoAdapter uses,
 * but fills only the title and the cover image, hiding the view-count block. A single LayoutParams
 * object with 5 dp side margins and 8 dp top and bottom margins is shared by every bound row.
 */
package com.huawei.holosens.ui.discovery.video.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.utils.ScreenUtils;

public class HoloSeeWorldVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    private LinearLayout.LayoutParams mLayoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public HoloSeeWorldVideoAdapter() {
        super(R.layout.discovery_video_item);
        mLayoutParams.setMargins(ScreenUtils.dip2px(5), ScreenUtils.dip2px(8),
            ScreenUtils.dip2px(5), ScreenUtils.dip2px(8));
    }

    @Override
    public void convert(BaseViewHolder holder, VideoBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setVisible(R.id.ll_views, false);

        LinearLayout parent = (LinearLayout) holder.getView(R.id.ll_video_item);
        parent.setLayoutParams(mLayoutParams);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        
        // Width is half of the screen width minus 42 dp, and height is width * 100 / 168 with
        // integer division, the same sizing as the view-count variant of this row.
        imageView.getLayoutParams().width = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(42)) / 2;

        imageView.getLayoutParams().height = imageView.getLayoutParams().width * 100 / 168;
        Glide.with(holder.itemView)
            .load(item.getCoverUrl())
            .centerCrop()
            .placeholder(R.mipmap.ic_recommended_video)
            .into(imageView);
    }
}
