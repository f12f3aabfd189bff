/*
 * Lays out a row of text tabs that share the screen width equally and highlights one selected
 * position. The selected tab gets black bold text and a visible dot, and every other tab gets gray
 * text with the dot gone. The choice lives in mSelectedPosition: setSelectedPosition stores it and
 * rebinds every row through notifyDataSetChanged, and convert reads it on each bind.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * Frequency Tab adapter
 */
public class FreqTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no tab is selected, because no layout position ever equals it.
     */
    private int mSelectedPosition = -1;

    public FreqTabAdapter() {
        super(R.layout.item_freq_tab);
    }

    /**
     * Multiplies by the display density of the adapter's own context and adds 0.5 before
     * truncating, which rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28 px.
     */
    public int dp2px(Context context, int dpVal) {
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_freq_tab, item);
        TextView textView = holder.getView(R.id.tv_freq_tab);
        // The colour, bold flag and dot are all set on every bind, so a recycled row never keeps
        // an earlier tab's highlight.
        if (holder.getLayoutPosition() == mSelectedPosition) {
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.black));
        } else {
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.gray_66));
        }
        textView.getPaint().setFakeBoldText(holder.getLayoutPosition() == mSelectedPosition);
        holder.setGone(R.id.scene_tab_point, holder.getLayoutPosition() != mSelectedPosition);
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.ll_root).getLayoutParams();
        // Each tab gets the screen width divided by the tab count, for example 1080 px over 4 tabs
        // gives 270 px; integer division drops any remainder.
        layoutParams.width = ScreenUtils.getScreenWidth() / getData().size();
        holder.getView(R.id.ll_root).setLayoutParams(layoutParams);
    }
}
