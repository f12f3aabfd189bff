/*
 * Renders cancel-alarm time choices, each a pair of minute count and selected flag, showing the
 * minutes with a unit suffix and marking the selected row with an icon and blue background.
 */
package com.huawei.holosens.ui.message.setting.adapter;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class CancelAlarmTimeAdapter extends BaseQuickAdapter<Pair<Integer, Boolean>, BaseViewHolder> {
    public CancelAlarmTimeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Pair<Integer, Boolean> alarmTime) {
        // A pair whose first is 5 shows "5" followed by the minute string.
        holder.setText(R.id.tv_enterprise_name, alarmTime.first + getContext().getString(R.string.minute));
        holder.setGone(R.id.iv_selected, !alarmTime.second);
        if (alarmTime.second) {
            // Both branches set a colour so a reused holder never keeps the previous row's
            // highlight.
            holder.setBackgroundColor(R.id.rl_item, getContext().getColor(R.color.blue_8));
        } else {
            holder.setBackgroundColor(R.id.rl_item, getContext().getColor(R.color.white));
        }
    }
}
