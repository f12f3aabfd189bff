/*
 * Holds period labels as plain strings. Two adapter positions mark cells: the selected one gets
 * the main colour with white text, and the current one gets an extra label. Both setters call
 * notifyDataSetChanged, so every cell is redrawn and the old marks are cleared.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * Grid of months (or years) to pick from: one selected cell (-1 none) and one cell labelled as
 * the current period.
 */
public class MonthAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectIndex = -1;
    private int currentIndex = -1;
    /**
     * When this is null or empty, no cell shows a label, even the one at currentIndex.
     */
    private String currentLabel;

    public MonthAdapter() {
        super(R.layout.item_statistic_month, new ArrayList<>());
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex, String label) {
        this.currentIndex = currentIndex;
        this.currentLabel = label;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // convert gets no index, so the position is looked up from the label in the data.
        int position = getItemPosition(item);
        holder.setText(R.id.tv_month, item);
        // The empty string clears any label left on a recycled cell.
        holder.setText(R.id.tv_current, position == currentIndex && !TextUtils.isEmpty(currentLabel) ? currentLabel : "");
        // For example, with selectIndex 2 the third cell gets the main background and white text,
        // and every other cell gets white with subtitle text.
        holder.setBackgroundResource(R.id.tv_month, position == selectIndex ? R.color.main : R.color.white);
        holder.setTextColorRes(R.id.tv_month, position == selectIndex ? R.color.white : R.color.subtitle);
    }
}
