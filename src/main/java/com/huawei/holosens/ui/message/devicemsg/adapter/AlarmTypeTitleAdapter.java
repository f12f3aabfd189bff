/*
 * Header adapter whose rows only set the enabled state of the reset control from resetEnabled.
 * setResetEnabled stores the flag and redraws position 0.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class AlarmTypeTitleAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public boolean resetEnabled;

    public AlarmTypeTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setEnabled(R.id.tv_reset, resetEnabled);
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 5, which differs from the types returned by the other
        // adapters here (3, 6 and 7).
        return 5;
    }
}
