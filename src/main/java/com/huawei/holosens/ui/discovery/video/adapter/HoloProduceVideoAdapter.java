/*
 * Binds VideoBean items into discovery_video_item rows sized for two columns, showing the title, a
 * shortened view count and a cover image loaded with Glide. The constructor sets margins on a
 * single LayoutParams object and prepares the decimal formatter, and convert reuses both for every
 * row it binds, so changing either affects all rows. formatViewsCount turns large counts into
 * one-decimal figures placed into unit string resources.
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class HoloProduceVideoAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    private LinearLayout.LayoutParams mLayoutParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    private DecimalFormat decimalFormat;

    public HoloProduceVideoAdapter() {
        super(R.layout.discovery_video_item);
        mLayoutParams.setMargins(ScreenUtils.dip2px(5), ScreenUtils.dip2px(8),
            ScreenUtils.dip2px(5), ScreenUtils.dip2px(8));

        decimalFormat = new DecimalFormat("0.0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    public void convert(BaseViewHolder holder, VideoBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_views, formatViewsCount(item.getLiveViewCount()));

        LinearLayout parent = (LinearLayout) holder.getView(R.id.ll_video_item);
        parent.setLayoutParams(mLayoutParams);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);

        // Two images fit across the screen: with a 1080 px screen and dip2px(42) giving 126, width
        // is (1080 - 126) / 2 = 477 and height is 477 * 100 / 168 = 283 after integer division, a
        // 168:100 shape.
        imageView.getLayoutParams().width = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(42)) / 2;
        imageView.getLayoutParams().height = (imageView.getLayoutParams().width) * 100 / 168;
        Glide.with(holder.itemView)
            .load(item.getCoverUrl())
            .centerCrop()
            .placeholder(R.mipmap.ic_recommended_video)
            .into(imageView);
    }

    /**
     * Counts of at least 10,000,000 are divided by that number, and counts of at least 10,000 by
     * 10,000, then rounded half up to one decimal. A ".0" is removed, so 30000 gives "3" and 25000
     * gives "2.5" before going into the matching string resource. Smaller counts come back as
     * plain digits.
     */
    private String formatViewsCount(Long viewsCount) {
        if (viewsCount >= 10000000) {
            String formatViewsCount = decimalFormat.format((double) viewsCount / 10000000);
            
            formatViewsCount = formatViewsCount.replace(".0", "");
            return String.format(Locale.ROOT, getContext().getResources()
                .getString(R.string.ten_million_count),
                formatViewsCount);
            
        } else if (viewsCount >= 10000) {
            String formatViewsCount = decimalFormat.format((double) viewsCount / 10000);

            formatViewsCount = formatViewsCount.replace(".0", "");
            return String.format(Locale.ROOT, getContext().getResources()
                    .getString(R.string.ten_thousand_count),
                formatViewsCount);
        }

        return viewsCount + "";
    }
}
