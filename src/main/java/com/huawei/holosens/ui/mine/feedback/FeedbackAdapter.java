/*
 * Binds PhotoStatus items into feedback photo cells. An empty item shows the add icon with the
 * clear button hidden, while a filled item loads its path centre-cropped with the clear button
 * shown. Each cell's visibility also depends on the adapter's total item count.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.feedback.data.model.PhotoStatus;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseQuickAdapter<PhotoStatus, BaseViewHolder> {

    public FeedbackAdapter() {
        // Starts with an empty list that callers fill with photo and placeholder items.
        super(R.layout.item_feedback_photo, new ArrayList<>());
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, PhotoStatus item) {
        ImageView ivPhoto = helper.getView(R.id.iv_add);
        ImageView ivCnacel = helper.getView(R.id.iv_clear);
        // An empty item is the add placeholder, so it has no photo to clear.
        if (item.isEmpty()) {
            ivCnacel.setVisibility(View.GONE);
            Glide.with(ivPhoto.getContext()).load(R.mipmap.icon_feedback_add).centerInside().into(ivPhoto);
        } else {
            // Crop fills the cell for real photos, whereas the add icon uses centreInside to keep
            // its shape.
            Glide.with(ivPhoto.getContext()).load(item.getPath()).centerCrop().into(ivPhoto);
            ivCnacel.setVisibility(View.VISIBLE);
        }
        // Rows bound while the adapter holds exactly four items are hidden; otherwise itemView
        // is shown.
        if (getItemCount() == 4) {
            helper.itemView.setVisibility(View.GONE);
        } else {
            helper.itemView.setVisibility(View.VISIBLE);
        }
    }
}
