/*
 * Handles the settings button in a lift-alarm row's cancel-alarm popup. It hides that popup in the
 * holder's row, then asks clickListener.onCancelAlarmSettingClicked to open the cancel-time
 * settings for the bound message.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;

import timber.log.Timber;

/**
 * 跳转设置消警时间
 */
class SetCancelTimeListener implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final RecyclerView.ViewHolder holder;
    private final Message message;

    SetCancelTimeListener(MessageAdapter adapter, RecyclerView.ViewHolder holder, Message message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Timber.d("go to set cancel alarm time");
        // The popup is hidden before the listener check, so it closes even when no listener is
        // set.
        holder.itemView.findViewById(R.id.pw_cancel_alarm).setVisibility(View.GONE);
        if (adapter.clickListener != null) {
            adapter.clickListener.onCancelAlarmSettingClicked(message);
        }
    }
}
