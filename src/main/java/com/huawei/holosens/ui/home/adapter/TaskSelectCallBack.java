/*
 * Callback for task list items: selection changes by position, a bubble direction flag for each
 * position, and left or right handling of a toggle message.
 */
package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.ui.home.data.model.ToggleMessage;

public interface TaskSelectCallBack {
    void TaskSelected(Boolean selected, int position);

    boolean getBubbleDirection(int position);

    void TaskHandleL(ToggleMessage data);

    void TaskHandleR(ToggleMessage data);

}
