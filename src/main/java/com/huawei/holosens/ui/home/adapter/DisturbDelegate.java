package com.huawei.holosens.ui.home.adapter;

import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

public interface DisturbDelegate {
    /**
     * 修改时间段的开始或结束时间
     *
     * @param period     时间段
     * @param isStartTime  true 开始   false 结束
     */
    void modify(AlarmSwitch.TimeListBean period, boolean isStartTime);

    /**
     * The adapter passes a non-null isAllSelect together with the current selected count.
     */
    void periodSelected(Boolean isAllSelect, int selectedCount);
}
