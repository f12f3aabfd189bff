/*
 * Handles the close button of a row's cancel-alarm popup. It hides the pw_cancel_alarm view inside
 * the row it was built for, without notifying any listener or changing the message.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

/**
 * 隐藏报警取消
 */
class HideCancelAlarmListener implements View.OnClickListener {

    private final RecyclerView.ViewHolder holder;

    HideCancelAlarmListener(MessageAdapter adapter, RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
    }
}
