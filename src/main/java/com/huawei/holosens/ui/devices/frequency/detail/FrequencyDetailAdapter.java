package com.huawei.holosens.ui.devices.frequency.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.frequency.data.FrequencyDetailItemBean;

import org.jetbrains.annotations.NotNull;

/**
 * The visit history of a frequent visitor, one snap time a row. setSize limits the rows shown;
 * a negative size shows them all.
 */
public class FrequencyDetailAdapter extends BaseQuickAdapter<FrequencyDetailItemBean, BaseViewHolder> {
    private int size = -1;

    public FrequencyDetailAdapter() {
        super(R.layout.item_frequency_detail);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected int getDefItemCount() {
        int count = super.getDefItemCount();
        return size < 0 ? count : Math.min(size, count);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, FrequencyDetailItemBean item) {
        holder.setText(R.id.tv_visit_time, item.getSnapTime());
    }
}
