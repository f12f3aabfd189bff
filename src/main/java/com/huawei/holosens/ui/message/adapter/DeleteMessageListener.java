/*
 * Handles the delete button in the shared long-press bubble. It passes the bound message id and
 * the pressed row view to clickListener.onDelete, then closes the bubble. bindPopupButtons creates
 * a fresh instance on every long press.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

/**
 * 长按消息气泡的“删除”操作
 */
class DeleteMessageListener implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final String messageId;
    private final View anchorView;

    DeleteMessageListener(MessageAdapter adapter, String messageId, View anchor) {
        this.adapter = adapter;
        this.messageId = messageId;
        this.anchorView = anchor;
    }

    @Override
    public void onClick(View v) {
        adapter.clickListener.onDelete(messageId, anchorView);
        adapter.bubblePopupWindow.dismiss();
    }
}
