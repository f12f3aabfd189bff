/*
 * Click handler for an upgrade-result row. A new one is created on each bind to hold that row's
 * message, and a tap passes the message to the callback's transferToResult, which opens the
 * upgrade result for that message.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;

/**
 * (升级结果点击事件)
 */
class UpgradeMsgVHClickListener implements View.OnClickListener {
    public final SystemChatAdapter.UpgradeMsgVH holder;
    public final SystemChatAdapter.SystemChatCallback callback;
    public final Message msg;

    public UpgradeMsgVHClickListener(SystemChatAdapter.UpgradeMsgVH holder,
                                     SystemChatAdapter.SystemChatCallback callback, Message msg) {
        this.holder = holder;
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        callback.transferToResult(msg);
    }
}
