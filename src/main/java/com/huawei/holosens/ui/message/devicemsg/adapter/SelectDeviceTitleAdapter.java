/*
 * Shows a header row whose list item is the count of selected devices, and enables the reset
 * control only when that count is not zero.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class SelectDeviceTitleAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public SelectDeviceTitleAdapter(int titleLayoutId) {
        super(titleLayoutId);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the fixed type 4, which is apart from the 0, 1 and 2 used by the device
        // tree providers.
        return 4;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Integer item) {
        baseViewHolder.setText(R.id.tv_device_count, getContext().getString(R.string.selected_device_count, item));
        // A count of 0 disables the reset view; any other count, such as 3, enables it.
        baseViewHolder.setEnabled(R.id.tv_reset_device, item != 0);
    }
}
