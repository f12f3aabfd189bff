package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.data.local.db.dao.Message;

/**
 * Callbacks a chat list adapter invokes on its host. Each position indexes the adapter's message
 * list.
 */
public interface ChatCallBack {
    /**
     * 选中后处理长按事件
     *
     * @param position 选中list
     */
    void setSelected(int position);

    /**
     * 判断气泡方向
     *
     * @param position list
     * @return true 左边   false 右边
     */
    boolean getBubbleDirection(int position);

    /**
     * 进入多选模式
     */
    void multiChoice();

    /**
     * 添加任务队列
     *
     * @param message 任务信息
     */
    void addTask(Message message);

    /**
     * 取消任务
     *
     * @param message 任务信息
     */
    void cancelTask(Message message);

    /**
     * 查看直播
     *
     * @param liveId 直播间id
     */
    void jumpToLive(String liveId);

    /**
     * 删除消息
     *
     * @param message 消息
     */
    void deleteMsg(Object message);

    /**
     * 任务消息被按下
     */
    void taskMsgPressed();
}
