package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;

/**
 * Callbacks from message list rows; some pass an adapter position and others pass the bound
 * Message.
 */
public interface OnMsgClickedListener {

    void onAlarmTagChecked(String alarmTag, View targetView, boolean isChecked);

    void onAlarmTagClick(String alarmTag, View targetView);

    void onItemClick(int position);

    boolean onItemLongClick(int position);

    void onMessageItemClick(Message message);

    void onMessageSelected(Message message);

    void onMessageDetailClick(Message message);

    void onMessageDelete(Message message);

    void onMessageSelectClick(Message message);

    void onOneTouchCallClick(Message message);
}
