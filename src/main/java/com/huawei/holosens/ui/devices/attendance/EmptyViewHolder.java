/*
 * Spacer row whose height switches between zero and 278 dp, converted to pixels once when the
 * holder is created; getTop reports its current vertical position.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.utils.ScreenUtils;

public class EmptyViewHolder extends BaseViewHolder {
    private int mItemViewHeight = ScreenUtils.dip2px(278);

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public int getTop() {
        return this.itemView.getTop();
    }

    public void showSignInRecord(boolean show) {
        ViewGroup.LayoutParams lp = this.itemView.getLayoutParams();
        if (show) {
            // Passing true collapses the row to zero height; false restores the fixed height.
            lp.height = 0;
        } else {
            lp.height = mItemViewHeight;
        }
        this.itemView.setLayoutParams(lp);
    }
}
