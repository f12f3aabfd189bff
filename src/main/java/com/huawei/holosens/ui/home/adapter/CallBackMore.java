/*
 * Declares one no-argument callback, taskCallBack, that an implementer supplies to be told about
 * unfinished tasks.
 */
package com.huawei.holosens.ui.home.adapter;

public interface CallBackMore {

    /**
     * 回传未完成任务
     */
    void taskCallBack();

}
