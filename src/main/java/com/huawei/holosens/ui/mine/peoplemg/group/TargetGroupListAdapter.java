/*
 * Gives BaseQuickAdapter the item_bottom_operation_layout row layout for a list of FaceGroup
 * items.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;

public class TargetGroupListAdapter extends BaseQuickAdapter<FaceGroup, BaseViewHolder> {

    public TargetGroupListAdapter() {
        super(R.layout.item_bottom_operation_layout);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FaceGroup item) {
    }
}
