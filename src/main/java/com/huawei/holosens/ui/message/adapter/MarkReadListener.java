/*
 * Handles the "mark read" button in the shared long-press bubble. It reports the bound message id
 * and row view to clickListener.onMarkRead with false, then closes the bubble. handleMessageClick
 * passes true for the same callback when a row is opened.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

/**
 * 长按消息气泡的“标记已读”操作
 */
class MarkReadListener implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final String messageId;
    private final View anchorView;

    MarkReadListener(MessageAdapter adapter, String messageId, View anchor) {
        this.adapter = adapter;
        this.messageId = messageId;
        this.anchorView = anchor;
    }

    @Override
    public void onClick(View v) {
        adapter.clickListener.onMarkRead(messageId, anchorView, false);
        adapter.bubblePopupWindow.dismiss();
    }
}
