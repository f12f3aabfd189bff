/*
 * Binds each VideoBean to an item_smart_experience row. The title and view count are set as text,
 * every row container gets the same margin layout, and the cover is sized to half the usable
 * screen width at a 168:100 ratio before Glide loads it.
 */
package com.huawei.holosens.ui.discovery.smart.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * adapter.
 */
public class SmartExperienceAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    /**
     * A single LayoutParams instance is shared by every bound row, so all rows get the margins set
     * once in the constructor: 5dp left and right, 8dp top and bottom.
     */
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    public SmartExperienceAdapter() {
        super(R.layout.item_smart_experience);

        mLayoutParams.setMargins(ScreenUtils.dip2px(5), ScreenUtils.dip2px(8), ScreenUtils.dip2px(5), ScreenUtils.dip2px(8));
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, VideoBean videoBean) {
        baseViewHolder.setText(R.id.tv_title, videoBean.getTitle());
        // Concatenating the count into a string makes the view count display as its number.
        baseViewHolder.setText(R.id.tv_views, videoBean.getLiveViewCount() + "");
        LinearLayout linearLayout = (LinearLayout) baseViewHolder.getView(R.id.ll_item_smart_experience);
        linearLayout.setLayoutParams(mLayoutParams);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_cover);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // set image view layout params
        layoutParams.width = (ScreenUtils.sWidthPixels - ScreenUtils.dip2px(21 * 2)) / 2;
        // Height keeps a 168:100 width-to-height ratio with integer division. Example: a 1080px
        // screen where 42dp is 126px gives width (1080-126)/2 = 477 and height 47700/168 = 283.
        layoutParams.height = layoutParams.width * 100 / 168;
        Glide.with(baseViewHolder.itemView).load(videoBean.getCoverUrl()).centerCrop()
                .placeholder(R.mipmap.ic_recommended_video).into(imageView);
    }

}
