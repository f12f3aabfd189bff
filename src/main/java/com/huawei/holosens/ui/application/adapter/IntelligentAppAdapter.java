/*
 * Binds each ApplicationItem's icon and name into a grid cell. The item's click action is not read
 * here.
 */
package com.huawei.holosens.ui.application.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

/**
 * Grid of application entries, icon above label.
 */
public class IntelligentAppAdapter extends BaseQuickAdapter<ApplicationItem, BaseViewHolder> {

    public IntelligentAppAdapter() {
        // Built without data, so items are supplied later through the base adapter.
        super(R.layout.item_intelligent_app);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ApplicationItem item) {
        holder.setImageResource(R.id.iv_app_icon, item.getIconRes());
        holder.setText(R.id.tv_app_name, item.getName());
    }
}
