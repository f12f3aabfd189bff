/*
 * Shows a list of region names as tabs with one position highlighted: the selected row gets 16sp
 * text in the message_tab_select color and a visible dot, every other row 14sp in message_tab with
 * the dot hidden. Selection starts at position 0 and changes only through setSelectedPosition.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class RegionTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Layout position of the highlighted row; it isn't range-checked, so a value outside the list
     * highlights no row.
     */
    private int mSelectedPosition = 0;

    public RegionTabAdapter() {
        super(R.layout.item_alarm_region);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        // Rebinds every row so the previous selection loses its highlight as well as the new one
        // gaining it.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, String region) {
        holder.setText(R.id.tv_region, region);
        TextView regionTView = holder.getView(R.id.tv_region);
        if (holder.getLayoutPosition() == mSelectedPosition) {
            regionTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            regionTView.setTextColor(getContext().getResources().getColor(R.color.message_tab_select));
        } else {
            regionTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            regionTView.setTextColor(getContext().getResources().getColor(R.color.message_tab));
        }
        // setGone hides the dot when the argument is true, so it stays visible only on the
        // selected row.
        holder.setGone(R.id.region_point, holder.getLayoutPosition() != mSelectedPosition);
    }
}
