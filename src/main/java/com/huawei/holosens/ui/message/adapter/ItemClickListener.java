/*
 * Row click handler. In select mode it toggles the row's selection within ENLARGED_CHECK_LIMIT and
 * reports the new count to clickListener. Otherwise it hands the click to
 * MessageAdapter.handleMessageClick, which marks the message read and opens it.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * 封装消息项点击逻辑，根据是否处于选择模式分别执行切换选中或跳转详情
 */
class ItemClickListener implements View.OnClickListener {

    private final MessageAdapter adapter;
    private final MessageAdapter.MessageVH holder;
    private final Message message;

    public ItemClickListener(MessageAdapter adapter,MessageAdapter.MessageVH holder, Message message) {
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        if (adapter.selectMode) {
            //当前是否选中
            boolean boolSelected = holder.checkButton.isChecked();
            //获取当前选择数目
            int count = adapter.getSelectedCount();
            // Count is taken before toggling. Selecting a new row when 100 are already selected
            // reports 101, so the listener can react to the limit, and nothing changes. Unchecking
            // is always allowed.
            if (!boolSelected && count >= MessageAdapter.ENLARGED_CHECK_LIMIT) {
                //已达上限，通知监听方
                adapter.clickListener.onSelectedCountChanged(count + 1);
                return;
            }
            message.setSelected(!boolSelected);
            //通知选中数目变化
            adapter.clickListener.onSelectedCountChanged(count + (boolSelected ? -1 : 1));
            holder.checkButton.setChecked(!holder.checkButton.isChecked());
        } else {
            adapter.handleMessageClick(v, message);
        }
    }
}
