/*
 * Click handler for a row's cancel-alarm control. It keeps the adapter and that row's message, and
 * passes the message to the adapter's clickListener.onCancelAlarm. It does nothing when no
 * listener is set.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;

import timber.log.Timber;

/**
 * 取消报警
 */
class CancelAlarmListener implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final Message message;

    CancelAlarmListener(MessageAdapter adapter, Message message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Timber.v("cancel alarm");
        if (adapter.clickListener != null) {
            adapter.clickListener.onCancelAlarm(message);
        }
    }
}
